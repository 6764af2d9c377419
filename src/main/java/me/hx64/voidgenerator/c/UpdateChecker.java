/*
 * Polls the update endpoint for the plugin's published version on an asynchronous repeating task
 * and records whether it is newer than the installed version. The results go into static volatile
 * fields, which other threads read through isUpdateAvailable and getLatestVersion. The constructor
 * seeds latestVersion with the installed version, and no check runs until scheduleUpdateChecks is
 * called. Each run fetches one line, compares it part by part with the local version and logs the
 * outcome.
 */
package me.hx64.voidgenerator.c;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import org.bukkit.plugin.java.JavaPlugin;

public final class UpdateChecker {

	private static final String VERSION_CHECK_URL = "https://api.spigotmc.org/legacy/update.php?resource=%d";
	private static final String RESOURCE_PAGE_URL = "https://www.spigotmc.org/resources/%s/";

	/**
	 * Volatile because the asynchronous task writes these fields while other threads may read
	 * them.
	 */
	private static volatile boolean updateAvailable = false;
	private static volatile String latestVersion;

	private JavaPlugin plugin;
	private int pluginId;
	private Logger logger;


	public UpdateChecker(JavaPlugin plugin, int pluginId) {
		this.plugin = plugin;
		this.pluginId = pluginId;
		this.logger = this.plugin.getLogger();
		// Until a check finds a newer release, getLatestVersion reports the installed version.
		UpdateChecker.latestVersion = this.plugin.getDescription().getVersion();
	}

	public static boolean isUpdateAvailable() {
		return updateAvailable;
	}

	public static String getLatestVersion() {
		return latestVersion;
	}

	public final String getResourceUrl() {
		// pluginId fills the resource path of the download link that is logged when an update is
		// found.
		return String.format(RESOURCE_PAGE_URL, pluginId);
	}

	public final void scheduleUpdateChecks() {
		// Runs off the main thread, starting at once and repeating every 180000 ticks, about two
		// and a half hours at the nominal 20 ticks per second.
		plugin.getServer().getScheduler().runTaskTimerAsynchronously(this.plugin, new Runnable() {
			@Override
			public final void run() {

				String onlineVersion;
				try {
					onlineVersion = fetchLatestVersion(pluginId);
				} catch (NullPointerException e) {
					logger.log(Level.WARNING, "Failed to check SpigotMc.org for Updates.");
					logger.log(Level.WARNING, "No connection could be established.");
					return;
				}

				logger.log(Level.INFO, String.format("Checking SpigotMc.org for Updates on %s... ", plugin.getName()));
				if (isNewerVersion(onlineVersion)) {
					logger.log(Level.INFO, String.format("Version %s is now available here", onlineVersion));
					logger.log(Level.INFO, String.format("Download: %s", getResourceUrl()));
					latestVersion = onlineVersion;
					updateAvailable = true;
				} else {
					logger.log(Level.INFO, "There are no updates available at this time.");
					// Resetting here means a later run that finds no newer release clears an
					// earlier positive result.
					latestVersion = plugin.getDescription().getVersion();
					updateAvailable = false;
				}

			}

		}, 0L, 180000L);
	}

	private static String fetchLatestVersion(int pluginId) {

		HttpsURLConnection connection;

		try {
			connection = (HttpsURLConnection) new URL(String.format(VERSION_CHECK_URL, pluginId)).openConnection();

			try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
				// Only the first line of the response is taken as the version.
				return reader.readLine();
			}
		} catch (Exception e) {
			// any failure is reported to the caller as a failed connection
			throw new NullPointerException();
		}
	}

	/**
	 * True only when the online version is newer than the local one. Parts are compared
	 * numerically: "1.2.3" vs "1.10" differ at 2 vs 10, and "1.0" vs "1.0.0" differ by length. A
	 * differing non-numeric part throws NumberFormatException.
	 */
	private boolean isNewerVersion(String onlineVersion) {

		String[] localParts = plugin.getDescription().getVersion().split("\\.");
		String[] onlineParts = onlineVersion.split("\\.");

		int pos = 0;
		// Skips leading parts that match as strings; local "2.4" against online "2.5" stops at pos
		// 1.
		while (pos < localParts.length && pos < onlineParts.length && localParts[pos].equals(onlineParts[pos])) {
			pos++;
		}

		int signum;
		if (pos < localParts.length && pos < onlineParts.length) {
			// Continuing that example, 4 compared with 5 gives -1, so the online version counts as
			// newer.
			int diff = Integer.valueOf(localParts[pos]).compareTo(Integer.valueOf(onlineParts[pos]));
			signum = Integer.signum(diff);
		} else {
			// Every compared part matched, so the longer version counts as newer: local "1.0"
			// against online "1.0.1" gives 2 - 3, signum -1, while equal versions give 0.
			signum = Integer.signum(localParts.length - onlineParts.length);
		}

		// Returns true only when the local version is lower; an equal or higher local version
		// returns false.
		return signum == -1;
	}

}
