// Stand-in for the NetworkLevels plug-in: "nl addxp NAME AMOUNT" adds to a player's XP.
package networklevels;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class NetworkLevels extends JavaPlugin {
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		if (args.length != 3 || !args[0].equalsIgnoreCase("addxp")) {
			return false;
		}
		String path = "xp." + args[1];
		getConfig().set(path, getConfig().getInt(path) + Integer.parseInt(args[2]));
		saveConfig();
		sender.sendMessage("[NetworkLevels] " + args[1] + " has " + getConfig().getInt(path) + " XP");
		return true;
	}
}
