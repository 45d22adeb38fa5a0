// Stand-in for the Bukkit API: an online player.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;

	public Player(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public UUID getUniqueId() {
		// Here the id depends only on the name.
		return UUID.nameUUIDFromBytes(name.getBytes());
	}

	public boolean isOp() {
		return Bukkit.getServer().ops.contains(name);
	}

	@Override
	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}
}
