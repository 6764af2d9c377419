// Stand-in for the Bukkit API: an event, dispatched through its class's HandlerList.
package org.bukkit.event;

public abstract class Event {
	public abstract HandlerList getHandlers();
}
