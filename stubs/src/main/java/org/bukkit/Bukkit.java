// Stand-in for the Bukkit API (no registry here serves it): the static entry to the running server.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
	private static Server server;

	public static Server getServer() {
		return server;
	}

	public static void setServer(Server server) {
		Bukkit.server = server;
	}

	public static BukkitScheduler getScheduler() {
		return server.getScheduler();
	}

	public static String getName() {
		return server.getClass().getSimpleName();
	}

	public static String getVersion() {
		return server.getClass().getPackage().getName();
	}

	public static boolean getOnlineMode() {
		return false;
	}

	public static Collection<? extends Player> getOnlinePlayers() {
		return List.of();
	}
}
