/*
 * Counts each online player's play time in seconds for the current session and pays XP rewards
 * through an `nl addxp` console command when a configured second is reached. The repeating task,
 * the quit handler and the reload command share one data store keyed by player UUID. The plugin
 * disables itself at enable when NetworkLevels is missing.
 */
package me.joseph.rewards;

import java.io.File;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener {
	public data data;
	public void onEnable() {
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		if (Bukkit.getPluginManager().getPlugin("NetworkLevels") == null) {
			Bukkit.getServer().getConsoleSender().sendMessage(ChatColor.RED+"[PlayTimeRewards] Has been disabled (network levels) plugin required!");
		    Bukkit.getPluginManager().disablePlugin(this);
		    return;
		}
		this.data = new data(new File(getDataFolder() + "/data.yml"));
		data.save();
		data.getConfig().options().copyDefaults(true);
		data.save();
		
		
		
		
		
		
		this.getConfig().options().copyDefaults(true);
        // Seeds one example reward only when no Reward section exists: Reward.15 = 5 grants 5 XP
        // when the counter reaches 15.
        if(!this.getConfig().contains("Reward")) {
          this.getConfig().set("Reward.15", 5);
        }
        this.saveConfig();
		// Every second, count one more second of play time and grant the XP reward configured for the reached time
		new BukkitRunnable() {

			public void run() {
		        for (Player p : Bukkit.getOnlinePlayers()) {
		        	addTime(p, 1);
		        	
		            // Keys must match the counter exactly, so each configured second pays once per
		            // session; reading the config every tick lets a reload apply immediately.
		            if(getConfig().contains("Reward."+getTime(p))) {
		            	Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(), "nl addxp "+p.getName()+" "+getConfig().getInt("Reward."+getTime(p)));
		            }
		        	
		        }
			}
			
		}.runTaskTimer(this, 20, 20);
		
		
		
	}
	
	
	
	@EventHandler
	public void onQuit(PlayerQuitEvent e) {
		// Clearing the counter lets rewards be earned again after each rejoin.
		setTime(e.getPlayer(), 0);
	}
	
	public void addTime(Player p, int number) {
		// Each call triggers a save, so the timer saves once per online player every second.
		data.getConfig().set("Time."+p.getUniqueId()+".time", getTime(p) + number);
		data.save();
	}
	
	public int getTime(Player p) {
		return data.getConfig().getInt("Time."+p.getUniqueId()+".time");
	}
	public void setTime(Player p, int number) {
		data.getConfig().set("Time."+p.getUniqueId()+".time", number);
		data.save();
	}

	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		
		if (label.equalsIgnoreCase("playtimerewards")) {
			if (args.length == 1) {
				if (args[0].equalsIgnoreCase("reload")) {
					// Senders without permission get no reply; returning true suppresses the usage
					// message that returning false would trigger.
					if (sender.isOp() || sender.hasPermission("playtimerewards.admin")) {
						this.reloadConfig();
						this.data.reload();
						sender.sendMessage(ChatColor.GREEN+"Reloaded play time rewards config!");
						return true;
					} else {
						return true;
					}
				}
			}
		}
		
		return false;
	}
	

}
