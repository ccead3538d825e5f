package dev.latvian.mods.kubejs.event;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for KubeJS's event group: a named group, and the groups KubeJS knows by name once registered. */
public class EventGroup {
	public static final Map<String, EventGroup> REGISTERED = new LinkedHashMap<>();

	public final String name;

	private EventGroup(String name) {
		this.name = name;
	}

	public static EventGroup of(String name) {
		return new EventGroup(name);
	}

	public void register() {
		REGISTERED.put(name, this);
	}
}
