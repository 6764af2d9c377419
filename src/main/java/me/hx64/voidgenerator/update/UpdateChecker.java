/*
 * Polls the Spigot update API on an async timer, compares the returned version string with the
 * plugin's own version, and records whether a newer one exists. The notification listener reads
 * that flag through isUpdateAvailable, and getResourceUrl builds the download page link used in
 * the log, the config header and the chat message.
 */
package me.hx64.voidgenerator.update;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HttpsURLConnection;

import org.bukkit.plugin.java.JavaPlugin;

public final class UpdateChecker {

	private final static String CHECK_URL = "https://api.spigotmc.org/legacy/update.php?resource=%d";
	private final static String RESOURCE_URL = "https://www.spigotmc.org/resources/%s/";
	private final static int RESOURCE_ID = 25391;

	private JavaPlugin plugin;
	private Logger logger;
	private String currentVersion;
	private String latestVersion;
	private boolean updateAvailable = false;

	public UpdateChecker(JavaPlugin plugin) {
		this.plugin = plugin;
		this.logger = this.plugin.getLogger();
		this.currentVersion = this.plugin.getDescription().getVersion();
	}

	public final void scheduleChecks() {
		plugin.getServer().getScheduler().runTaskTimerAsynchronously(plugin, new Runnable() {
			@Override
			public final void run() {
				logger.log(Level.INFO, String.format("Checking SpigotMc.org for Updates on %s... ", plugin.getName()));
				try {
					// Only the first line of the response is kept as the latest version.
					final HttpsURLConnection connection = (HttpsURLConnection) new URL(String.format(CHECK_URL, RESOURCE_ID)).openConnection();
					try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
						latestVersion = reader.readLine();
					}
				} catch (Exception e) {
					// Any failure leaves the flag as it was and skips the comparison until the
					// next run.
					logger.log(Level.WARNING, "Failed to check SpigotMc.org for Updates.");
					logger.log(Level.WARNING, "No connection could be established.");
					return;
				}
				// Results can only be -1, 0 or 1; -1 falls out of the switch to log the link and
				// set the flag, while 0 and 1 clear it.
				switch (compareVersions(currentVersion, latestVersion)) {
					case -1 -> logger.log(Level.INFO, String.format("Version %s is now available here", latestVersion));
					case 0, 1 -> {
						logger.log(Level.INFO, "There are no updates available at this time.");
						updateAvailable = false;
						return;
					}
				}
				logger.log(Level.INFO, String.format("Download: %s", getResourceUrl()));
				updateAvailable = true;
			}
		}, 0, 180000); // runs every 180000 ticks (2.5 hours)
	}

	// return values: -1 if a newer version is online, 1 if the local version is newer and 0 if both are equal
	private static int compareVersions(String localVersion, String onlineVersion) {
		String[] localParts = localVersion.split("\\.");
		String[] onlineParts = onlineVersion.split("\\.");

		int i = 0;
		// Skips the leading parts that match as strings, so "1.2" against "1.10" stops at index 1
		// and compares 2 with 10 numerically, giving -1; "1.2" against "1.2.1" matches fully, and
		// the longer one counts as newer, also -1.
		while (i < localParts.length && i < onlineParts.length && localParts[i].equals(onlineParts[i])) {
			i++;
		}
		// compare first non-equal ordinal number
		if (i < localParts.length && i < onlineParts.length) {
			int diff = Integer.valueOf(localParts[i]).compareTo(Integer.valueOf(onlineParts[i]));
			return Integer.signum(diff);
		} else {
			// one version is a prefix of the other
			return Integer.signum(localParts.length - onlineParts.length);
		}
	}

	public final boolean isUpdateAvailable(){
		return updateAvailable;
	}

	public static String getResourceUrl() {
		return String.format(RESOURCE_URL, RESOURCE_ID);
	}
}
