// Stand-in for the Bukkit API: some of a modern server's biomes.
package org.bukkit.block;

public enum Biome {
	OCEAN, PLAINS, DESERT, FOREST, TAIGA, SWAMP, RIVER, JUNGLE, BADLANDS, NETHER_WASTES, THE_END, THE_VOID
}
