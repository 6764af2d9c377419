// Stand-in for the Bukkit API: the handlers registered for one event class.
package org.bukkit.event;

import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.bukkit.plugin.Plugin;

public final class HandlerList {
	private record Handler(Plugin plugin, EventPriority priority, Consumer<Event> call) {
	}

	private final List<Handler> handlers = new CopyOnWriteArrayList<>();

	public void register(Plugin plugin, EventPriority priority, Consumer<Event> call) {
		handlers.add(new Handler(plugin, priority, call));
		handlers.sort(Comparator.comparing(Handler::priority));
	}

	public void unregister(Plugin plugin) {
		handlers.removeIf(handler -> handler.plugin() == plugin);
	}

	/**
	 * Unlike Bukkit, this also runs the handlers of disabled plugins, and an exception from one
	 * handler stops the rest.
	 */
	public void call(Event event) {
		handlers.forEach(handler -> handler.call().accept(event));
	}
}
