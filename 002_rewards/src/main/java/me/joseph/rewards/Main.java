/*
 * Gives players named rewards, each a list of console commands plus a tick delay stored in the
 * plugin config under Rewards.<name>. The playerrewards command, run from the console or by a
 * permitted player, schedules an online target's commands after that delay, with %player% replaced
 * by the target's name. If the target is offline, the reward name is appended to a list under the
 * player's name in the data file. When that player joins, each queued reward is scheduled the same
 * way and the entry is removed. onEnable must set up the config and data file before the join
 * handler and command read them.
 */
package me.joseph.rewards;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin implements Listener {

	/**
	 * Holds queued reward names per player name. It is assigned in onEnable, and the join handler
	 * and command handler both read it.
	 */
	public data data;

	@Override
	public void onEnable() {

		Bukkit.getServer().getPluginManager().registerEvents(this, this);

		// The data file is saved right after it is created and again after copyDefaults is set.
		data = new data(new File(getDataFolder() + "/data/data.yml"));
		data.save();

		data.getConfig().options().copyDefaults(true);
		data.save();

		getConfig().options().copyDefaults(true);

		// The sample rewards are added as defaults only when no Rewards section exists.
		// copyDefaults, set just above, makes saveConfig write them into config.yml.
		if (!getConfig().contains("Rewards")) {

			ArrayList<String> testCommands = new ArrayList<String>();
			testCommands.add("gamemode 1 %player%");
			getConfig().addDefault("Rewards.test-reward.commands", testCommands);
			// Delays are passed to runTaskLater, so they count server ticks; 20 is one second at
			// the normal 20 ticks per second.
			getConfig().addDefault("Rewards.test-reward.delay", 20);

			ArrayList<String> testCommands2 = new ArrayList<String>();
			testCommands2.add("eco give %player% 1");
			getConfig().addDefault("Rewards.test-reward2.commands", testCommands2);
			getConfig().addDefault("Rewards.test-reward2.delay", 50);
		}

		saveConfig();

	}

	@EventHandler
	public void onJoin(PlayerJoinEvent e) {
		// The queue is keyed by player name, so a queued reward follows the name.
		if (data.getConfig().contains(e.getPlayer().getName())) {
			List<String> rewards = data.getConfig().getStringList(e.getPlayer().getName());

			for (String rewardName : rewards) {
				// Commands are looked up at join time. A reward removed from the config after it
				// was queued yields an empty list, so nothing runs for it.
				List<String> commands = getConfig().getStringList("Rewards." + rewardName + ".commands");
				new BukkitRunnable() {
					@Override
					public void run() {
						for (String command : commands) {
							// Each command runs as the console sender, so it does not depend on
							// the rewarded player's permissions.
							Bukkit.getServer().dispatchCommand(Bukkit.getServer().getConsoleSender(),
									command.replaceAll("%player%", e.getPlayer().getName()));
						}

					}

				}.runTaskLater(this, getConfig().getInt("Rewards." + rewardName + ".delay"));

			}

			// The entry is cleared as soon as the tasks are scheduled, before any of them has run.
			data.getConfig().set(e.getPlayer().getName(), null);
			data.save();

		} else {
			return;
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

		if (label.equalsIgnoreCase("playerrewards")) {

			// The console branch reports through standard output rather than by messaging the
			// sender.
			if (sender instanceof ConsoleCommandSender) {

				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("reload")) {
						reloadConfig();
						System.out.println("PlayerRewards> Config reloaded!");
					}
				}

				if (args.length == 3) {
					if (args[0].equalsIgnoreCase("give")) {

						// contains only checks that the reward's section exists. A reward with no
						// commands entry passes this check but sends nothing.
						if (!getConfig().contains("Rewards." + args[2])) {
							System.out.println("PlayerRewards> Unknown reward!");

							return true;

						} else {

							// If the target is online now, the task rechecks when it runs. A
							// target who left during the delay gets the reward queued instead of
							// the commands dispatched.
							if (Bukkit.getPlayerExact(args[1]) != null) {
								System.out.println("PlayerRewards> Reward sent successfully!");

								List<String> commands = getConfig().getStringList("Rewards." + args[2] + ".commands");

								new BukkitRunnable() {
									@Override
									public void run() {

										if (Bukkit.getPlayerExact(args[1]) != null) {
											for (String rewardCommand : commands) {
												Bukkit.getServer().dispatchCommand(
														Bukkit.getServer().getConsoleSender(), rewardCommand.replaceAll(
																"%player%", Bukkit.getPlayerExact(args[1]).getName()));
											}

										}

										if (Bukkit.getPlayerExact(args[1]) == null) {
											List<String> rewards = data.getConfig()
													.getStringList(args[1]);
											// getStringList gives an empty list for an absent key,
											// so the first queued reward creates a one-element
											// list. Giving the same reward twice appends it twice.
											rewards.add(args[2]);
											data.getConfig().set(args[1], rewards);
											data.save();
											System.out.println(
													"PlayerRewards> The player was offline the reward was added to his account once he joins the server he will get his reward!");

										}

									}
								}.runTaskLater(this, getConfig().getInt("Rewards." + args[2] + ".delay"));

							}

							// This path handles a target who is already offline when the command
							// is issued.
							if (Bukkit.getPlayerExact(args[1]) == null) {
								List<String> rewards = data.getConfig().getStringList(args[1]);
								rewards.add(args[2]);
								data.getConfig().set(args[1], rewards);
								data.save();
								System.out.println(
										"PlayerRewards> The player was offline the reward was added to his account once he joins the server he will get his reward!");

							}
						}

					}

				}

			}

			// Unlike the console branch, this branch checks permissions and replies in chat. A
			// player without permission gets true back with no message.
			if (sender instanceof Player) {

				Player player = (Player) sender;

				if (args.length == 0) {

					// i runs from 1 to 14, sending 14 blank lines that push older chat out of view
					// before the help text.
					for (int i = 1; i < 15; i++) {
						player.sendMessage("");
					}
					player.sendMessage(ChatColor.GREEN + "[PlayerRewards]: " + ChatColor.YELLOW + "Created By RiverStone");
					player.sendMessage("");
					player.sendMessage(ChatColor.AQUA + "/playerrewards give <player> <reward-name>");
					player.sendMessage(ChatColor.AQUA + "/playerrewards reload");
				}

				if (args.length == 1) {
					if (args[0].equalsIgnoreCase("reload")) {
						if (!player.hasPermission("playerrewards.reload")) {

							return true;
						}

						reloadConfig();
						player.sendMessage(ChatColor.GREEN + "PlayerRewards> " + ChatColor.YELLOW + "Config reloaded!");
					}
				}

				if (args.length == 3) {
					if (args[0].equalsIgnoreCase("give")) {

						if (!player.hasPermission("playerrewards.give")) {

							return true;
						}

						if (!getConfig().contains("Rewards." + args[2])) {
							player.sendMessage(
									ChatColor.RED + "PlayerRewards> " + ChatColor.GRAY + "Unknown reward!");

							return true;

						} else {

							if (Bukkit.getPlayerExact(args[1]) != null) {
								player.sendMessage(ChatColor.GREEN + "PlayerRewards> " + ChatColor.YELLOW
										+ "Reward sent successfully!");

								List<String> commands = getConfig().getStringList("Rewards." + args[2] + ".commands");

								new BukkitRunnable() {
									@Override
									public void run() {

										if (Bukkit.getPlayerExact(args[1]) != null) {
											for (String rewardCommand : commands) {
												Bukkit.getServer().dispatchCommand(
														Bukkit.getServer().getConsoleSender(), rewardCommand.replaceAll(
																"%player%", Bukkit.getPlayerExact(args[1]).getName()));
											}

										}

										if (Bukkit.getPlayerExact(args[1]) == null) {
											List<String> rewards = data.getConfig()
													.getStringList(args[1]);
											rewards.add(args[2]);
											data.getConfig().set(args[1], rewards);
											data.save();
											player.sendMessage(ChatColor.GREEN + "PlayerRewards> " + ChatColor.YELLOW
													+ "The player was offline the reward was added to his account once he joins the server he will get his reward!");

										}

									}
								}.runTaskLater(this, getConfig().getInt("Rewards." + args[2] + ".delay"));

							}

							if (Bukkit.getPlayerExact(args[1]) == null) {
								List<String> rewards = data.getConfig().getStringList(args[1]);
								rewards.add(args[2]);
								data.getConfig().set(args[1], rewards);
								data.save();
								player.sendMessage(ChatColor.GREEN + "PlayerRewards> " + ChatColor.YELLOW
										+ "The player was offline the reward was added to his account once he joins the server he will get his reward!");

							}
						}

					}

				}
			}

		}
		// Returning true for every input means Bukkit never shows the command's usage message.
		return true;
	}

}
