// Stand-in for a Minecraft server (no registry here serves one), started from a server folder: it
// loads the plugins in plugins/, gives each world in bukkit.yml its plugin's generator and prints
// the generator and the biomes of the world's first chunk, runs the plugins' tasks (sync ones on the
// same pool as async ones) and events, and reads "login <player> [permission...]" and "stop" on its
// console. Its package names the server version, as a real server's implementation does.
package org.bukkit.craftbukkit.v1_20_R3;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Biome;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.generator.BiomeProvider;
import org.bukkit.generator.ChunkGenerator;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class CraftServer implements Server, PluginManager, BukkitScheduler {
	private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
	private final Map<Plugin, List<BukkitTask>> tasks = new ConcurrentHashMap<>();
	private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(2);
	private final File folder;

	public CraftServer(File folder) {
		this.folder = folder;
		// Each new instance replaces the static server, where Bukkit's own setServer refuses a
		// second one.
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] [%3$s] %5$s%6$s%n");
		CraftServer server = new CraftServer(new File("."));
		server.start();
		Scanner console = new Scanner(System.in);
		while (console.hasNextLine()) {
			String[] words = console.nextLine().trim().split("\\s+");
			if (words[0].equals("stop"))
				break;
			if (words[0].equals("login") && words.length > 1)
				server.login(words[1], List.of(words).subList(2, words.length));
		}
		server.stop();
		System.exit(0);
	}

	/** Loads and enables every plugin in plugins/, then makes the worlds of bukkit.yml. */
	public void start() throws Exception {
		File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			URLClassLoader loader = new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader());
			PluginDescriptionFile description;
			try (InputStream stream = loader.findResource("plugin.yml").openStream()) {
				description = new PluginDescriptionFile(stream);
			}
			JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
			plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
			plugins.put(description.getName(), plugin);
			plugin.getLogger().info("Enabling " + description.getName() + " v" + description.getVersion());
			plugin.setEnabled(true);
		}
		if (YamlConfiguration.loadConfiguration(new File(folder, "bukkit.yml")).get("worlds") instanceof Map<?, ?> worlds)
			worlds.forEach((name, settings) -> createWorld(name.toString(), String.valueOf(((Map<?, ?>) settings).get("generator"))));
	}

	private void createWorld(String name, String setting) {
		String[] generatorName = setting.split(":", 2);
		Plugin plugin = getPlugin(generatorName[0]);
		if (plugin == null) {
			System.out.println("World " + name + ": no plugin " + generatorName[0]);
			return;
		}
		ChunkGenerator generator = plugin.getDefaultWorldGenerator(name, generatorName.length > 1 ? generatorName[1] : null);
		System.out.println("World " + name + ": generator " + generator + ", biomes " + generateChunk(() -> name, generator));
	}

	/** The distinct biomes that the generator gives the columns of the chunk at 0, 0 (null for a column left unset). */
	public static List<Biome> generateChunk(World world, ChunkGenerator generator) {
		Biome[] columns = new Biome[256];
		ChunkGenerator.BiomeGrid grid = (x, z, biome) -> columns[x * 16 + z] = biome;
		BiomeProvider provider = generator.getDefaultBiomeProvider(world);
		if (provider == null)
			generator.generateChunkData(world, new Random(), 0, 0, grid);
		else
			for (int i = 0; i < 256; i++)
				grid.setBiome(i / 16, i % 16, provider.getBiome(world, i / 16, 64, i % 16));
		return Arrays.stream(columns).distinct().toList();
	}

	private void login(String name, List<String> permissions) {
		callEvent(new PlayerLoginEvent(new Player() {
			@Override
			public boolean hasPermission(String permission) {
				return permissions.contains(permission);
			}

			@Override
			public Spigot spigot() {
				return (position, components) -> System.out.println("[" + name + "] " + BaseComponent.toPlainText(components) + " (click: "
						+ Arrays.stream(components).map(BaseComponent::getClickEvent).filter(Objects::nonNull).map(ClickEvent::getValue).toList() + ")");
			}
		}));
	}

	/** Disables the plugins, then waits for the tasks already running or due once, as a server does at shutdown. */
	public void stop() throws InterruptedException {
		for (JavaPlugin plugin : plugins.values()) {
			plugin.getLogger().info("Disabling " + plugin.getName());
			// Unlike Bukkit's plugin manager, disabling here only calls onDisable: it neither
			// cancels the plugin's tasks nor unregisters its listeners.
			plugin.setEnabled(false);
		}
		executor.shutdown();
		executor.awaitTermination(10, TimeUnit.SECONDS);
	}

	@Override
	public BukkitScheduler getScheduler() {
		return this;
	}

	@Override
	public PluginManager getPluginManager() {
		return this;
	}

	@Override
	public Plugin getPlugin(String name) {
		return plugins.get(name);
	}

	/** Registers each @EventHandler method of the listener, private ones too, in its event's HandlerList. */
	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		// Only methods declared by the listener's own class are seen; Bukkit also takes public
		// ones it inherits.
		for (Method method : listener.getClass().getDeclaredMethods()) {
			EventHandler handler = method.getAnnotation(EventHandler.class);
			if (handler == null)
				continue;
			method.setAccessible(true);
			try {
				HandlerList handlers = (HandlerList) method.getParameterTypes()[0].getMethod("getHandlerList").invoke(null);
				handlers.register(plugin, handler.priority(), event -> {
					try {
						method.invoke(listener, event);
					} catch (ReflectiveOperationException e) {
						plugin.getLogger().log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e);
					}
				});
			} catch (ReflectiveOperationException e) {
				throw new IllegalArgumentException(e);
			}
		}
	}

	@Override
	public void callEvent(Event event) {
		// Handlers run on the calling thread with no check, unlike Bukkit, which refuses a
		// synchronous event fired off the main thread.
		event.getHandlers().call(event);
	}

	@Override
	public BukkitTask runTask(Plugin plugin, Runnable task) {
		return schedule(plugin, task, 0, 0);
	}

	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
		return schedule(plugin, task, delay, 0);
	}

	@Override
	public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
		return schedule(plugin, task, delay, period);
	}

	/** A period of 0 runs the task once. */
	private BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
		// Bukkit's scheduler instead raises a period of 0 to one tick and repeats the task.
		Future<?> future = period > 0 ? executor.scheduleAtFixedRate(task, delay * 50, period * 50, TimeUnit.MILLISECONDS)
				: executor.schedule(task, delay * 50, TimeUnit.MILLISECONDS);
		BukkitTask scheduled = () -> future.cancel(false);
		tasks.computeIfAbsent(plugin, key -> new CopyOnWriteArrayList<>()).add(scheduled);
		return scheduled;
	}

	@Override
	public void cancelTasks(Plugin plugin) {
		List<BukkitTask> cancelled = tasks.remove(plugin);
		if (cancelled != null)
			cancelled.forEach(BukkitTask::cancel);
	}
}
