// Stand-in for the Bukkit API: the chat colours as their § codes.
package org.bukkit;

public class ChatColor {
	public static final String AQUA = "§b", GRAY = "§7", GREEN = "§a", RED = "§c", YELLOW = "§e";
}
