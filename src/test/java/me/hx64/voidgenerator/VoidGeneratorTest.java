/*
 * Runs the built plugin jar, named by the plugin.jar system property, inside a fresh server folder
 * for each test and checks it only from outside: the generator it hands out per biome name, the
 * config.yml it writes, whether the bStats folder appears, and the update check with its log lines
 * and player notice. start copies the jar, optionally writes a config, attaches a handler that
 * gathers the VoidGenerator logger's messages into log, then starts the server; stop runs after
 * every test and undoes all three. Update tests start the HTTPS endpoint before the server.
 * Because the check runs on other threads, tests wait by polling the log or by fixed sleeps.
 */
package me.hx64.voidgenerator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import com.sun.net.httpserver.HttpsServer;

import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.block.Biome;
import org.bukkit.craftbukkit.v1_14_R1.LegacyServer;
import org.bukkit.craftbukkit.v1_20_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.UpdateEndpoint;

/** Each test loads the shaded plugin jar into the stand-in server, as a server owner runs it. */
class VoidGeneratorTest {
	/**
	 * Expected in the written config header, in the download log line and as the click target of
	 * the player notice.
	 */
	private static final String RESOURCE_PAGE = "https://www.spigotmc.org/resources/25391/";

	/** A current server, whose package holds no version. */
	static class UnversionedServer extends CraftServer {
		UnversionedServer(File folder) {
			super(folder);
		}
	}

	/**
	 * JUnit gives each test a new empty directory as the server folder, so no config or bStats
	 * folder carries over between tests.
	 */
	@TempDir
	Path folder;
	private final Logger logger = Logger.getLogger("VoidGenerator");
	/**
	 * A list that allows writes from the server's pool threads while the test thread reads it.
	 */
	private final List<String> log = new CopyOnWriteArrayList<>();
	private final Handler handler = new Handler() {
		@Override
		public void publish(LogRecord record) {
			// Only the raw message is kept, so assertions compare exact strings.
			log.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
		}
	};
	private CraftServer server;
	private HttpsServer endpoint;

	private JavaPlugin start(CraftServer server, String config) throws Exception {
		Files.createDirectories(folder.resolve("plugins/VoidGenerator"));
		// REPLACE_EXISTING lets a test start a second server in the same folder.
		Files.copy(Path.of(System.getProperty("plugin.jar")), folder.resolve("plugins/VoidGenerator.jar"), StandardCopyOption.REPLACE_EXISTING);
		// With null no config.yml exists, which is the first start that makes the plugin write its
		// defaults.
		if (config != null)
			Files.writeString(folder.resolve("plugins/VoidGenerator/config.yml"), config);
		// Attached before start, so enabling lines and an early update result are caught.
		logger.addHandler(handler);
		// Kept so stop() and login() reach the server started last.
		this.server = server;
		server.start();
		return (JavaPlugin) server.getPlugin("VoidGenerator");
	}

	@AfterEach
	void stop() throws Exception {
		// Only the last started server is stopped here, so a test that starts two stops the first
		// itself.
		server.stop();
		logger.removeHandler(handler);
		// A delay of 0 closes the endpoint at once, freeing port 443 for the next test.
		if (endpoint != null)
			endpoint.stop(0);
	}

	private void awaitLog(String line) throws InterruptedException {
		// Up to 100 polls of 100 ms, so about ten seconds before the assertion fails.
		for (int i = 0; i < 100 && !log.contains(line); i++)
			Thread.sleep(100);
		assertTrue(log.contains(line), log::toString);
	}

	/** Waits for the check to announce 9.9.9; it sets the update flag just after its log lines. */
	private void awaitUpdate() throws InterruptedException {
		awaitLog("Version 9.9.9 is now available here");
		Thread.sleep(500);
	}

	/** Logs a player in and gives what is sent to them within the notice's delay. */
	private List<String> login(String permission) throws InterruptedException {
		List<String> messages = new CopyOnWriteArrayList<>();
		// The player holds exactly the one permission passed in.
		server.callEvent(new PlayerLoginEvent(new Player() {
			@Override
			public boolean hasPermission(String name) {
				return name.equals(permission);
			}

			@Override
			public Spigot spigot() {
				// Each message is recorded as its plain text, " -> ", and the click value of its
				// last component, e.g. the update notice followed by the resource page.
				return (position, components) -> messages.add(BaseComponent.toPlainText(components) + " -> " + components[components.length - 1].getClickEvent().getValue());
			}
		}));
		// Three seconds for a delayed notice to arrive; an empty list means none came in that
		// time.
		Thread.sleep(3000);
		return messages;
	}

	/** The biomes of a chunk's columns, after checking which kind of generator made them. */
	private static List<Biome> columns(ChunkGenerator generator, boolean modern) {
		// The legacy generator keeps the base method, which gives null, while the modern one
		// returns a provider, so this tells the two apart.
		assertEquals(modern, generator.getDefaultBiomeProvider(() -> "world") != null);
		// A one-element list means all 256 columns share that biome.
		return CraftServer.generateChunk(() -> "world", generator);
	}

	@Test
	void worldsOfOneBiomeShareAVoidGenerator() throws Exception {
		JavaPlugin plugin = start(new CraftServer(folder.toFile()), null);
		ChunkGenerator desert = plugin.getDefaultWorldGenerator("a", "desert");
		// Same instance for "desert" and "Desert": the name is matched without case and generators
		// are shared per biome, not per world.
		assertSame(desert, plugin.getDefaultWorldGenerator("b", "Desert"));
		assertEquals(List.of(Biome.DESERT), columns(desert, true));

		ChunkGenerator fallback = plugin.getDefaultWorldGenerator("c", null);
		assertTrue(log.stream().noneMatch(line -> line.contains("BiomeID")), log::toString);
		// An unknown name logs one warning and yields the same generator as no name at all.
		assertSame(fallback, plugin.getDefaultWorldGenerator("d", "nosuchbiome"));
		assertTrue(log.contains("The BiomeID: nosuchbiome is invalid. Biome was changed to THE_VOID."), log::toString);
		assertEquals(List.of(Biome.THE_VOID), columns(fallback, true));
	}

	@Test
	void serverVersionPicksGeneratorAndDefaultBiome() throws Exception {
		// Its package v1_14_R1 marks a 1.14 server, so both generators must be legacy ones.
		JavaPlugin plugin = start(new LegacyServer(folder.toFile()), null);
		assertEquals(List.of(Biome.DESERT), columns(plugin.getDefaultWorldGenerator("w", "desert"), false));
		assertEquals(List.of(Biome.THE_VOID), columns(plugin.getDefaultWorldGenerator("w", null), false));
		server.stop();

		plugin = start(new UnversionedServer(folder.toFile()), null);
		assertEquals(List.of(Biome.THE_VOID), columns(plugin.getDefaultWorldGenerator("w", null), true));
	}

	@Test
	void firstStartWritesHeaderAndDefaultsAndStartsMetrics() throws Exception {
		start(new CraftServer(folder.toFile()), null);
		String config = Files.readString(folder.resolve("plugins/VoidGenerator/config.yml"));
		assertTrue(config.startsWith("# This is the main configuration file for VoidGenerator."), config);
		assertTrue(config.contains(RESOURCE_PAGE) && config.contains("#  - PLAINS\n") && config.contains("#  - THE_VOID\n"), config);
		assertTrue(config.endsWith("\nconfig_version: 1\ncheck_for_updates: true\nenable_metrics: true\n"), config);
		// The bStats folder appearing shows metrics were started.
		assertTrue(Files.exists(folder.resolve("plugins/bStats/config.yml")));
	}

	@Test
	void settingsTheUserTurnedOffAreKeptAndHonoured() throws Exception {
		start(new CraftServer(folder.toFile()), "check_for_updates: false\nenable_metrics: false\n");
		// Gives an update check that wrongly ran time to log before the log is inspected.
		Thread.sleep(1000);
		String config = Files.readString(folder.resolve("plugins/VoidGenerator/config.yml"));
		assertTrue(config.endsWith("\nconfig_version: 1\ncheck_for_updates: false\nenable_metrics: false\n"), config);
		assertFalse(Files.exists(folder.resolve("plugins/bStats")));
		assertTrue(log.stream().noneMatch(line -> line.contains("SpigotMc.org")), log::toString);
	}

	@Test
	void newerVersionIsAnnouncedToPermittedPlayersOnly() throws Exception {
		endpoint = UpdateEndpoint.start("9.9.9");
		start(new CraftServer(folder.toFile()), null);
		awaitUpdate();
		assertTrue(log.contains("Download: " + RESOURCE_PAGE), log::toString);
		assertEquals(List.of("[!] An update for VoidGenerator is available here -> " + RESOURCE_PAGE), login("voidgenerator.notifyupdate"));
		assertEquals(List.of(), login("other.permission"));
	}

	@Test
	void sameVersionIsNoUpdate() throws Exception {
		// An answer equal to the running version must count as no update.
		endpoint = UpdateEndpoint.start("1.0.0");
		start(new CraftServer(folder.toFile()), null);
		awaitLog("There are no updates available at this time.");
		assertEquals(List.of(), login("voidgenerator.notifyupdate"));
	}

	@Test
	void noConnectionLogsTwoWarnings() throws Exception {
		// No endpoint is started, so the connection fails.
		start(new CraftServer(folder.toFile()), null);
		awaitLog("Failed to check SpigotMc.org for Updates.");
		awaitLog("No connection could be established.");
	}

	@Test
	void disablingEndsTheNoticeAndClearsTheGenerators() throws Exception {
		endpoint = UpdateEndpoint.start("9.9.9");
		JavaPlugin plugin = start(new CraftServer(folder.toFile()), null);
		awaitUpdate();
		ChunkGenerator desert = plugin.getDefaultWorldGenerator("w", "desert");
		// The server only calls onDisable here, so the plugin itself must stop the notice and drop
		// its shared generators.
		plugin.setEnabled(false);
		assertEquals(List.of(), login("voidgenerator.notifyupdate"));
		assertNotSame(desert, plugin.getDefaultWorldGenerator("w", "desert"));
	}
}
