// Stand-in for the Bukkit API: gives the biome at each place of a world (servers from 1.17).
package org.bukkit.generator;

import java.util.List;

import org.bukkit.block.Biome;

public abstract class BiomeProvider {
	public abstract Biome getBiome(WorldInfo worldInfo, int x, int y, int z);

	public abstract List<Biome> getBiomes(WorldInfo worldInfo);
}
