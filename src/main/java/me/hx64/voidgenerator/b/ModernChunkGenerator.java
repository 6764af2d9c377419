package me.hx64.voidgenerator.b;

import java.util.List;

import org.bukkit.block.Biome;
import org.bukkit.generator.BiomeProvider;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.generator.WorldInfo;

/**
 * Void generator for newer servers: places no block, and its biome provider gives one biome everywhere.
 */
public final class ModernChunkGenerator extends ChunkGenerator {
	private final Biome biome;

	public ModernChunkGenerator(Biome biome) {
		this.biome = biome;
	}

	@Override
	public final BiomeProvider getDefaultBiomeProvider(WorldInfo worldInfo) {
		return new BiomeProvider() {
			@Override
			public final Biome getBiome(WorldInfo worldInfo, int x, int y, int z) {
				return biome;
			}

			@Override
			public final List<Biome> getBiomes(WorldInfo worldInfo) {
				return List.of(biome);
			}
		};
	}
}
