// Stand-in for a Bukkit server: runs the jars in ./plugins and the console lines that README.md lists.
package org.bukkit;

import java.io.*;
import java.lang.reflect.Method;
import java.net.*;
import java.util.*;

import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final File pluginsFolder;
	private final PluginManager pluginManager = new PluginManager();
	private final ConsoleCommandSender console = System.out::println;
	final List<Player> players = new ArrayList<>();
	public final Set<String> ops = new HashSet<>();
	public final List<BukkitRunnable> tasks = new ArrayList<>();

	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.server = this;
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server(new File("plugins"));
		for (File jar : server.pluginsFolder.listFiles((folder, name) -> name.endsWith(".jar"))) {
			server.load(jar);
		}
		server.enable();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = ""; !line.equals("stop"); Thread.sleep(50)) {
			try {
				while (in.ready() && !(line = in.readLine()).equals("stop")) {
					server.line(line);
				}
				server.tick(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Loads a plug-in jar, or a folder of classes, by its plugin.yml.
	public void load(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, getClass().getClassLoader());
		Map<String, Object> description = new Yaml().load(loader.findResource("plugin.yml").openStream());
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
		plugin.name = (String) description.get("name");
		plugin.commands = ((Map<String, ?>) description.get("commands")).keySet();
		plugin.dataFolder = new File(pluginsFolder, plugin.name);
		plugin.reloadConfig();
		pluginManager.plugins.add(plugin);
	}

	public void enable() {
		for (JavaPlugin plugin : pluginManager.plugins) {
			plugin.enabled = true;
			plugin.onEnable();
		}
	}

	public void tick(int ticks) {
		for (; ticks > 0; ticks--) {
			for (BukkitRunnable task : new ArrayList<>(tasks)) {
				if (--task.wait <= 0) {
					task.wait = task.period;
					if (task.period <= 0) {
						tasks.remove(task);
					}
					task.run();
				}
			}
		}
	}

	public void line(String line) throws Exception {
		String[] words = line.split(" ", 3);
		switch (words[0]) {
		case "join":
			players.add(new Player(words[1]));
			fire(new PlayerJoinEvent(Bukkit.getPlayerExact(words[1])));
			break;
		case "quit":
			fire(new PlayerQuitEvent(Bukkit.getPlayerExact(words[1])));
			players.remove(Bukkit.getPlayerExact(words[1]));
			break;
		case "op":
			ops.add(words[1]);
			break;
		case "as":
			dispatchCommand(Bukkit.getPlayerExact(words[1]), words[2]);
			break;
		default:
			dispatchCommand(console, line);
		}
	}

	private void fire(Object event) throws Exception {
		for (Map.Entry<Listener, JavaPlugin> listener : pluginManager.listeners.entrySet()) {
			for (Method method : listener.getKey().getClass().getMethods()) {
				if (listener.getValue().enabled && method.isAnnotationPresent(EventHandler.class)
						&& method.getParameterTypes()[0] == event.getClass()) {
					method.invoke(listener.getKey(), event);
				}
			}
		}
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	public ConsoleCommandSender getConsoleSender() {
		return console;
	}

	// Runs an enabled plug-in's command; any other is only printed.
	public void dispatchCommand(CommandSender sender, String line) {
		String[] words = line.split(" ");
		for (JavaPlugin plugin : pluginManager.plugins) {
			// Only the command names in plugin.yml match here, while Bukkit also accepts aliases
			// and a plug-in name prefix.
			if (plugin.enabled && plugin.commands.contains(words[0].toLowerCase())) {
				if (!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
					sender.sendMessage("/" + words[0]);
				}
				return;
			}
		}
		// Commands no enabled plug-in claims are only printed here, while Bukkit would run
		// built-in ones such as gamemode or tell the sender the command is unknown.
		System.out.println("dispatched: " + line);
	}
}
