// Stand-in for the Bukkit API.
package org.bukkit.plugin;

import java.util.*;

import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
	public final List<JavaPlugin> plugins = new ArrayList<>();
	public final Map<Listener, JavaPlugin> listeners = new LinkedHashMap<>();

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.put(listener, plugin);
	}

	public JavaPlugin getPlugin(String name) {
		return plugins.stream().filter(plugin -> plugin.name.equals(name)).findFirst().orElse(null);
	}

	public void disablePlugin(JavaPlugin plugin) {
		// No onDisable runs and tasks keep running, unlike Bukkit.
		plugin.enabled = false;
	}
}
