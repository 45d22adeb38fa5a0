// Stand-in for the Bukkit API.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public class Bukkit {
	static Server server;

	public static Server getServer() {
		return server;
	}

	public static PluginManager getPluginManager() {
		return server.getPluginManager();
	}

	public static List<Player> getOnlinePlayers() {
		// Returns the server's own modifiable list, unlike Bukkit's unmodifiable view.
		return server.players;
	}

	public static Player getPlayerExact(String name) {
		return server.players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
	}
}
