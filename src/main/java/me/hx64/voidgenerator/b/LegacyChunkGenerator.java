package me.hx64.voidgenerator.b;

import java.util.Random;

import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.generator.ChunkGenerator;

/**
 * Void generator for servers up to 1.14: places no block and puts every column in one biome.
 */
public final class LegacyChunkGenerator extends ChunkGenerator {
	private final Biome biome;

	public LegacyChunkGenerator(Biome biome) {
		this.biome = biome;
	}

	@Override
	public final ChunkData generateChunkData(World world, Random random, int chunkX, int chunkZ, BiomeGrid biomeGrid) {
		for (int x = 0; x < 16; x++) {
			for (int z = 0; z < 16; z++) {
				biomeGrid.setBiome(x, z, this.biome);
			}
		}
		return createChunkData(world);
	}
}
