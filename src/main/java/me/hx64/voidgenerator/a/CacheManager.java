package me.hx64.voidgenerator.a;

import me.hx64.voidgenerator.generator.BiomeGeneratorCache;

import org.bukkit.plugin.java.JavaPlugin;

public final class CacheManager {

	private BiomeGeneratorCache cache;

	public CacheManager(JavaPlugin plugin) {
		cache = new BiomeGeneratorCache(plugin);
	}

	/**
	 * Called from the plugin's onDisable to empty the BiomeGeneratorCache.
	 */
	public final void clearCache() {
		cache.clear();
	}

}
