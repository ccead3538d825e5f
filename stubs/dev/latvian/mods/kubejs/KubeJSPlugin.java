package dev.latvian.mods.kubejs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for KubeJS's plug-in base class, with the loading of plug-ins that KubeJS does at its start. */
public abstract class KubeJSPlugin {
	public abstract void registerEvents();

	/** Creates each class named in every kubejs.plugins.txt on the class path, then calls registerEvents() on each. */
	public static List<KubeJSPlugin> loadPlugins() throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		List<KubeJSPlugin> plugins = new ArrayList<>();
		for (URL file : Collections.list(loader.getResources("kubejs.plugins.txt"))) {
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(file.openStream(), StandardCharsets.UTF_8))) {
				for (String line : reader.lines().map(String::trim).filter(line -> !line.isEmpty() && !line.startsWith("#")).toList()) {
					plugins.add((KubeJSPlugin) Class.forName(line, true, loader).getDeclaredConstructor().newInstance());
				}
			}
		}
		plugins.forEach(KubeJSPlugin::registerEvents);
		return plugins;
	}
}
