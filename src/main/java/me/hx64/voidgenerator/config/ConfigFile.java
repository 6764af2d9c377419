/*
 * Manages a YAML settings file in the plugin's data folder. The constructor makes sure the file
 * exists, loads it, and then writes the header and defaults, which saves and reloads it. Callers
 * then read the update-check and metrics flags from the loaded configuration.
 */
package me.hx64.voidgenerator.config;

import java.io.File;
import java.io.IOException;
import java.util.logging.Level;

import me.hx64.voidgenerator.update.UpdateChecker;

import org.bukkit.block.Biome;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigFile implements ConfigStore {
	private JavaPlugin plugin;
	private FileConfiguration config;
	private final File file;
	private final int configVersion = 1;

	public ConfigFile(JavaPlugin plugin, final String configName) {
		this.plugin = plugin;
		this.file = new File(this.plugin.getDataFolder(), configName);
		try {
			// createNewFile leaves an existing file untouched, so saved settings survive restarts;
			// a failure is only logged, and loading still runs.
			this.file.getParentFile().mkdirs();
			this.file.createNewFile();
		} catch (IOException e) {
			this.plugin.getLogger().log(Level.SEVERE, "Could not create file at " + this.file, e);
		}
		load();
		writeHeader();
	}

	@Override
	public final void load() {
		this.config = YamlConfiguration.loadConfiguration(this.file);
	}

	@Override
	public final void save() {
		if (this.config == null) {
			return;
		}
		try {
			this.config.save(this.file);
		} catch (IOException ex) {
			this.plugin.getLogger().log(Level.SEVERE, "Could not save config to " + this.file, ex);
		}
	}

	@Override
	public final void writeHeader() {
		StringBuilder header = new StringBuilder();
		header.append(String.format("This is the main configuration file for VoidGenerator. \n Spigot: %s", UpdateChecker.getResourceUrl()));
		header.append("\n \n Possible Biomes: \n");
		// The header lists every constant of the server's Biome enum, one per line.
		for (Biome biome : Biome.values()) {
			header.append(" - " + biome.name() + "\n");
		}

		config.addDefault("config_version", configVersion);
		config.addDefault("check_for_updates", true);
		config.addDefault("enable_metrics", true);

		config.options().header(header.toString());
		config.options().copyHeader(true);
		// With copyDefaults on, save writes any key missing from the file with its default, so
		// older files gain new keys.
		config.options().copyDefaults(true);

		save();
		load();
	}

	public final boolean isUpdateCheckEnabled() {
		return config.getBoolean("check_for_updates");
	}

	public final boolean isMetricsEnabled() {
		return config.getBoolean("enable_metrics");
	}
}
