// Stand-in for the Bukkit API: flat key-value settings with defaults, saved to a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class FileConfiguration {
	final Map<String, Object> values = new LinkedHashMap<>();
	final Map<String, Object> defaults = new LinkedHashMap<>();
	private final YamlConfigurationOptions options = new YamlConfigurationOptions();

	public void addDefault(String path, Object value) {
		defaults.put(path, value);
	}

	/**
	 * Only values read from the file count here; Bukkit's isSet also counts defaults while
	 * copyDefaults is on.
	 */
	public boolean isSet(String path) {
		return values.containsKey(path);
	}

	public Object get(String path) {
		return values.containsKey(path) ? values.get(path) : defaults.get(path);
	}

	public boolean getBoolean(String path) {
		return getBoolean(path, false);
	}

	public boolean getBoolean(String path, boolean def) {
		return get(path) instanceof Boolean value ? value : def;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public YamlConfigurationOptions options() {
		return options;
	}

	public abstract void save(File file) throws IOException;
}
