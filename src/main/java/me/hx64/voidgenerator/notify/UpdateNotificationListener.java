/*
 * Tells permitted players about an available update with a clickable chat message. Constructing
 * the listener registers it. On each login it reads the update flag held by the plugin's
 * UpdateChecker, and if the flag is set and the player has voidgenerator.notifyupdate, it
 * schedules the prebuilt message.
 */
package me.hx64.voidgenerator.notify;

import me.hx64.voidgenerator.VoidGenerator;
import me.hx64.voidgenerator.update.UpdateChecker;

import net.md_5.bungee.api.ChatColor;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.ClickEvent;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.chat.HoverEvent;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.java.JavaPlugin;

public final class UpdateNotificationListener implements Listener {
	private JavaPlugin plugin;
	/**
	 * Built once per listener and reused for every player.
	 */
	private BaseComponent[] updateMessage = buildUpdateMessage();

	public UpdateNotificationListener(JavaPlugin plugin) {
		this.plugin = plugin;
		plugin.getServer().getPluginManager().registerEvents(this, plugin);
	}

	@EventHandler(priority = EventPriority.LOW)
	private void onPlayerLogin(PlayerLoginEvent event) {
		final Player player = event.getPlayer();
		final boolean hasNotifyPermission = player.hasPermission("voidgenerator.notifyupdate");
		final boolean updateAvailable = VoidGenerator.getInstance().getUpdateChecker().isUpdateAvailable();

		if (hasNotifyPermission && updateAvailable) {
			// Sent on the main thread 50 ticks later rather than inside the login event.
			plugin.getServer().getScheduler().runTaskLater(this.plugin, new Runnable() {
				@Override
				public final void run() {
					player.spigot().sendMessage(ChatMessageType.CHAT, updateMessage);
				}
			}, 50L);
		}
	}

	private static BaseComponent[] buildUpdateMessage() {
		// Each color call styles the part appended just before it, and the click and hover events
		// attach to the yellow "here" part, which opens the resource page.
		return new ComponentBuilder("[")
				.color(ChatColor.GOLD)
				.append("!")
				.color(ChatColor.YELLOW)
				.append("]")
				.color(ChatColor.GOLD)
				.append(" An update for VoidGenerator is available ")
				.color(ChatColor.GRAY)
				.append("here")
				.color(ChatColor.YELLOW)
				.event(new ClickEvent(ClickEvent.Action.OPEN_URL, UpdateChecker.getResourceUrl()))
				.event(new HoverEvent(HoverEvent.Action.SHOW_TEXT, new ComponentBuilder("To plugin download page.")
						.color(ChatColor.YELLOW).create()))
				.create();
	}

	public final void unregister() {
		 // Unregisters all of this plugin's PlayerLoginEvent handlers, not just this instance.
		 PlayerLoginEvent.getHandlerList().unregister(plugin);
	}
}
