package org.bukkit.craftbukkit.v1_14_R1;

import java.io.File;

import org.bukkit.craftbukkit.v1_20_R3.CraftServer;

/** The stand-in server as a 1.14 server, by its package. */
public class LegacyServer extends CraftServer {
	public LegacyServer(File folder) {
		super(folder);
	}
}
