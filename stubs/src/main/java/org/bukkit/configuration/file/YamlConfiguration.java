// Stand-in for the Bukkit API: a FileConfiguration read and written as YAML (by SnakeYAML).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

	/** A missing or unreadable file gives an empty configuration. */
	public static YamlConfiguration loadConfiguration(File file) {
		YamlConfiguration config = new YamlConfiguration();
		// Bukkit logs any failed read or parse and still returns the configuration, but this stub
		// silently catches only IOException, so bad YAML throws.
		try {
			Map<String, Object> loaded = new Yaml().load(Files.readString(file.toPath()));
			if (loaded != null)
				config.values.putAll(loaded);
		} catch (IOException e) {
			// nothing to load
		}
		return config;
	}

	@Override
	public void save(File file) throws IOException {
		YamlConfigurationOptions options = options();
		Map<String, Object> saved = new LinkedHashMap<>(options.copyDefaults ? defaults : Map.of());
		saved.putAll(values);
		StringBuilder text = new StringBuilder();
		if (options.header != null && options.copyHeader)
			for (String line : options.header.split("\n"))
				text.append("# ").append(line).append('\n');
		DumperOptions dumperOptions = new DumperOptions();
		dumperOptions.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getAbsoluteFile().getParentFile().mkdirs();
		Files.writeString(file.toPath(), text.append(new Yaml(dumperOptions).dump(saved)));
	}
}
