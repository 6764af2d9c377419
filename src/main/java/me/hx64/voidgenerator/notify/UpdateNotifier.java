/*
 * Owns the update notification listener: constructing it starts notifications, and disable stops
 * them.
 */
package me.hx64.voidgenerator.notify;

import org.bukkit.plugin.java.JavaPlugin;

public final class UpdateNotifier {
	private UpdateNotificationListener listener;

	public UpdateNotifier(JavaPlugin plugin) {
		this.listener = new UpdateNotificationListener(plugin);
	}

	public final void disable(){
		this.listener.unregister();
	}
}
