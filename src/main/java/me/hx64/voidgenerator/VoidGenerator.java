/*
 * Plugin entry point: on enable it loads configuration, builds the per-biome generator cache and,
 * when the config allows, starts metrics and repeating update checks. On disable it empties the
 * caches and cancels its scheduled tasks. Worlds that use this plugin as their generator get a
 * void generator chosen by the generator id.
 */
package me.hx64.voidgenerator;

import me.hx64.voidgenerator.a.CacheManager;
import me.hx64.voidgenerator.b.BiomeGeneratorCache;
import me.hx64.voidgenerator.c.UpdateChecker;
import me.hx64.voidgenerator.config.ConfigHolder;
import me.hx64.voidgenerator.notify.UpdateNotifier;

import org.bstats.bukkit.Metrics;

import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

public class VoidGenerator extends JavaPlugin {

	/**
	 * Set at the start of onEnable, so getInstance returns null before the plugin is enabled.
	 */
	private static VoidGenerator instance;
	private static final int PLUGIN_ID = 25391;

	private BiomeGeneratorCache generatorCache;
	private CacheManager cacheManager;
	private UpdateChecker updateChecker;
	private Metrics metrics;
	private UpdateNotifier updateNotifier;


	public static VoidGenerator getInstance() {
		return instance;
	}

	@Override
	public void onEnable() {
		instance = this;
		new ConfigHolder(this);

		generatorCache = new BiomeGeneratorCache(this);
		cacheManager = new CacheManager(this);

		if (ConfigHolder.getConfig().isMetricsEnabled())
			metrics = new Metrics(this, PLUGIN_ID);
		// The checker is created even when checks are disabled, so getUpdateChecker does not
		// return null after enable.
		updateChecker = new UpdateChecker(this, PLUGIN_ID);
		if (ConfigHolder.getConfig().isUpdateCheckEnabled())
			updateChecker.scheduleUpdateChecks();
		updateNotifier = new UpdateNotifier(this);
	}

	@Override
	public void onDisable() {
		BiomeGeneratorCache.clearCache();
		cacheManager.clearCache();
		updateNotifier.disable();

		// Cancels every scheduler task owned by this plugin, including the repeating asynchronous
		// update check.
		getServer().getScheduler().cancelTasks(this);
	}

	@Override
	public ChunkGenerator getDefaultWorldGenerator(@NotNull String worldName, String id) {
		// The id may be null; the cache maps it to a biome and reuses one generator per biome.
		return generatorCache.getGenerator(id);
	}

	public final UpdateChecker getUpdateChecker() {
		return updateChecker;
	}

}
