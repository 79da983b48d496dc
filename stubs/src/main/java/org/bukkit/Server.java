// Stand-in for the Bukkit server API: a console server that loads the plugin that plugin.yml names
// and runs the lines its owner types (see README).
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {

	private final File pluginsFolder;
	private final PrintStream out;
	private final PluginManager pluginManager = new PluginManager();
	private final BanList banList = new BanList();
	private final Map<String, Player> players = new HashMap<>();
	private final Map<String, Set<String>> permissions = new HashMap<>();
	private final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			print(message);
		}
	};
	private JavaPlugin plugin;

	public Server(File pluginsFolder, PrintStream out) {
		this.pluginsFolder = pluginsFolder;
		this.out = out;
		Bukkit.server = this;
	}

	/** The console: plugins/ in the working directory, one line of standard input at a time. */
	public static void main(String[] args) throws IOException, ReflectiveOperationException {
		Server server = new Server(new File("plugins"), System.out);
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		boolean running = true;
		while (running) {
			String line = in.readLine();
			try {
				running = server.line(line == null ? "stop" : line);
			} catch (RuntimeException e) {
				server.print("Error: " + e);
			}
		}
	}

	/** Loads the plugin that plugin.yml names and enables it. */
	public void start() throws ReflectiveOperationException {
		FileConfiguration description = YamlConfiguration.loadConfiguration(new InputStreamReader(getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
		plugin = (JavaPlugin) Class.forName(description.getString("main", null)).getDeclaredConstructor().newInstance();
		plugin.init(this, new File(pluginsFolder, description.getString("name", null)), description);
		plugin.onEnable();
	}

	/** Runs one console line; false once the server stops. */
	public boolean line(String line) {
		String[] words = line.trim().split("\\s+", 3);
		switch (words[0]) {
			case "stop" -> {
				plugin.onDisable();
				return false;
			}
			case "join" -> join(words[1]);
			case "quit" -> {
				Player player = online(words[1]);
				players.remove(words[1].toLowerCase());
				pluginManager.callEvent(new PlayerQuitEvent(player));
			}
			case "perm" -> permissions(words[1]).add(words[2]);
			case "as" -> dispatch(online(words[1]), words[2]);
			default -> dispatch(console, line);
		}
		return true;
	}

	/** Prints what the console or a player is sent, without its colour codes. */
	public void print(String message) {
		out.println(message.replaceAll("\u00A7.", ""));
	}

	/**
	 * Finds an exact name only, ignoring case; Bukkit's getPlayer also matches an online player
	 * whose name merely starts with the given text.
	 */
	public Player getPlayer(String name) {
		return players.get(name.toLowerCase());
	}

	public PluginManager getPluginManager() {
		return pluginManager;
	}

	/**
	 * The type is ignored and every type gives this one name list, while Bukkit keeps a separate
	 * list for IP bans.
	 */
	public BanList getBanList(BanList.Type type) {
		return banList;
	}

	private void join(String name) {
		String refusal = banList.refusal(name);
		if (refusal != null) {
			print(name + " can't join, " + refusal);
			return;
		}
		Player player = new Player(this, name, permissions(name));
		players.put(name.toLowerCase(), player);
		pluginManager.callEvent(new PlayerJoinEvent(player));
	}

	private Player online(String name) {
		Player player = getPlayer(name);
		if (player == null) throw new IllegalArgumentException(name + " is not online");
		return player;
	}

	private Set<String> permissions(String name) {
		return permissions.computeIfAbsent(name.toLowerCase(), key -> new HashSet<>());
	}

	private void dispatch(CommandSender sender, String commandLine) {
		String[] words = commandLine.trim().split("\\s+");
		PluginCommand command = plugin.getCommand(words[0].toLowerCase());
		if (command == null) sender.sendMessage("Unknown command: " + words[0]);
		else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
	}
}
