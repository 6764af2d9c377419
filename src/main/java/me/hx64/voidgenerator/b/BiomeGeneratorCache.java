/*
 * Maps a generator id to a biome and hands out one chunk generator per biome, creating it on first
 * request. The biome name is matched case-insensitively, and a null or unknown id falls back to a
 * default biome that depends on the server version. The server's implementation package version
 * decides both that default and whether a legacy or modern generator is built. The map is static,
 * so clearCache empties it for every instance.
 */
package me.hx64.voidgenerator.b;

import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.block.Biome;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.java.JavaPlugin;

public final class BiomeGeneratorCache {

	private JavaPlugin plugin;
	/**
	 * Shared by all instances; each constructor call replaces it with a new empty map.
	 */
	private static HashMap<Biome, ChunkGenerator> generatorsByBiome;

	public BiomeGeneratorCache(JavaPlugin plugin) {
		this.plugin = plugin;
		generatorsByBiome = new HashMap<>();
	}

	public final ChunkGenerator getGenerator(String id) {

		Biome biome;
		try {
			// Locale.ROOT keeps the upper-casing independent of the server locale, so "plains"
			// becomes PLAINS.
			biome = Biome.valueOf(id.toUpperCase(Locale.ROOT));
		} catch (IllegalArgumentException e) {
			biome = defaultBiome();
			plugin.getLogger().log(Level.INFO, "The BiomeID: " + id + " is invalid. Biome was changed to " + biome.name() + ".");
		} catch (NullPointerException e) {
			biome = defaultBiome();
		}

		// The generator kind is chosen when a biome is first seen, so later calls for that biome
		// return the same cached object.
		if (!generatorsByBiome.containsKey(biome)) {
			if (isLegacyVersion())
				generatorsByBiome.put(biome, new LegacyChunkGenerator(biome));
			else
				generatorsByBiome.put(biome, new ModernChunkGenerator(biome));
		}
		return generatorsByBiome.get(biome);
	}

	private static Biome defaultBiome() {
		String serverVersion;
		// Fewer than four package segments means there is no version segment, so THE_VOID is used.
		try {
			// server implementation package version, e.g. "v1_12_R1"
			serverVersion = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
		} catch (ArrayIndexOutOfBoundsException e) {
			return Biome.valueOf("THE_VOID");
		}

		switch (serverVersion) {

			case "v1_8_R3":
				return Biome.PLAINS;

			case "v1_9_R1":
			case "v1_9_R2":
			case "v1_10_R1":
			case "v1_11_R1":
			case "v1_12_R1":
				// Looked up by name, so the constant only has to exist in the running server's
				// Biome enum.
				return Biome.valueOf("VOID");

			default:
				return Biome.valueOf("THE_VOID");

		}
	}

	private static boolean isLegacyVersion() {
		String serverVersion;
		try {
			// Takes the fourth package segment: "org.bukkit.craftbukkit.v1_14_R1" yields
			// "v1_14_R1", which is listed below.
			serverVersion = Bukkit.getServer().getClass().getPackage().getName().replace(".", ",").split(",")[3];
		} catch (ArrayIndexOutOfBoundsException e) {
			// A server package without a version segment is treated as modern.
			return false;
		}

		switch (serverVersion) {

			case "v1_8_R3":
			case "v1_9_R1":
			case "v1_9_R2":
			case "v1_10_R1":
			case "v1_11_R1":
			case "v1_12_R1":
			case "v1_13_R1":
			case "v1_13_R2":
			case "v1_14_R1":
				return true;

			default:
				return false;
		}
	}

	public static void clearCache() {
		generatorsByBiome.clear();
	}

}
