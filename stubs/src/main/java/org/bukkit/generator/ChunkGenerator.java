// Stand-in for the Bukkit API: a world generator, with the legacy chunk call and the modern biome provider.
package org.bukkit.generator;

import java.util.Random;

import org.bukkit.World;
import org.bukkit.block.Biome;

public abstract class ChunkGenerator {

	public interface BiomeGrid {
		void setBiome(int x, int z, Biome biome);
	}

	/** The blocks of one chunk; this stand-in keeps none. */
	public interface ChunkData {
	}

	public ChunkData generateChunkData(World world, Random random, int x, int z, BiomeGrid biome) {
		throw new UnsupportedOperationException("Not implemented");
	}

	protected final ChunkData createChunkData(World world) {
		return new ChunkData() {
		};
	}

	public BiomeProvider getDefaultBiomeProvider(WorldInfo worldInfo) {
		return null;
	}
}
