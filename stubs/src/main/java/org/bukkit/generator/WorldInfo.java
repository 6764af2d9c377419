// Stand-in for the Bukkit API: what a generator is told of its world.
package org.bukkit.generator;

public interface WorldInfo {
	String getName();
}
