// Stand-in for the Bukkit API: a player.
package org.bukkit.entity;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

public interface Player {
	boolean hasPermission(String permission);

	Spigot spigot();

	interface Spigot {
		void sendMessage(ChatMessageType position, BaseComponent... components);
	}
}
