/*
 * Maps a biome name to one shared chunk generator per biome, creating each on first request and
 * falling back to THE_VOID for unknown or null names.
 */
package me.hx64.voidgenerator.generator;

import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;

import me.hx64.voidgenerator.b.ModernChunkGenerator;

import org.bukkit.block.Biome;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.java.JavaPlugin;

public final class BiomeGeneratorCache {
	private JavaPlugin plugin;
	private static HashMap<Biome, ChunkGenerator> generators;

	public BiomeGeneratorCache(JavaPlugin plugin) {
		this.plugin = plugin;
		// The map is static, so building a new cache discards the generators held by any earlier
		// one.
		generators = new HashMap<>();
	}

	public final ChunkGenerator getGenerator(final String id) {
		Biome biome;

		try {
			// Names are matched case-insensitively, e.g. "plains" becomes PLAINS; a null id throws
			// here and falls back silently.
			biome = Biome.valueOf(id.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			biome = Biome.THE_VOID;
			plugin.getLogger().log(Level.INFO, "The BiomeID: " + id + " could not be loaded. Are you sure it is valid? Biome was changed to " + biome.name() + ".");
		} catch (NullPointerException e) {
			biome = Biome.THE_VOID;
		}

		if (!generators.containsKey(biome)) {
			generators.put(biome, new ModernChunkGenerator(biome));
		}
		return generators.get(biome);
	}

	public static void clear(){
		generators.clear();
	}
}
