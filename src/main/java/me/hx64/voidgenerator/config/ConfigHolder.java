/*
 * Builds the shared config.yml store and exposes it statically; getConfig returns null until a
 * ConfigHolder is built, and each new holder replaces it.
 */
package me.hx64.voidgenerator.config;

import me.hx64.voidgenerator.VoidGenerator;

import org.bukkit.plugin.java.JavaPlugin;

public final class ConfigHolder {
	private JavaPlugin plugin;
	private static ConfigFile config;

	public ConfigHolder(VoidGenerator plugin) {
		this.plugin = plugin;
		config = new ConfigFile(this.plugin, "config.yml");
	}

	public static ConfigFile getConfig() {
		return config;
	}
}
