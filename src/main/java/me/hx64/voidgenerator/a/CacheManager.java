package me.hx64.voidgenerator.a;

import org.bukkit.plugin.java.JavaPlugin;

public final class CacheManager {

	private PluginCache cache;

	public CacheManager(JavaPlugin plugin) {
		cache = new PluginCache(plugin);
	}

	/**
	 * Called from the plugin's onDisable to empty the PluginCache.
	 */
	public final void clearCache() {
		cache.clear();
	}

}
