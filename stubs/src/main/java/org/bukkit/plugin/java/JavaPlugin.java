// Stand-in for the Bukkit server API: the base of a plugin, with its data folder, config.yml, logger and commands.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin implements CommandExecutor {

	private Server server;
	private File dataFolder;
	private File configFile;
	private FileConfiguration config;
	private Logger logger;
	private final Map<String, PluginCommand> commands = new HashMap<>();

	/** Called by the server that loads the plugin, before onEnable. */
	public final void init(Server server, File dataFolder, FileConfiguration description) {
		this.server = server;
		this.dataFolder = dataFolder;
		this.configFile = new File(dataFolder, "config.yml");
		ConfigurationSection section = description.getConfigurationSection("commands");
		for (String name : section.getKeys(false)) {
			commands.put(name, new PluginCommand(name, section.getString(name + ".usage", null), this));
		}
		String prefix = "[" + description.getString("name", null) + "] ";
		logger = Logger.getAnonymousLogger();
		logger.setUseParentHandlers(false);
		logger.addHandler(new Handler() {
			public void publish(LogRecord record) {
				server.print(prefix + record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public File getDataFolder() {
		return dataFolder;
	}

	public Logger getLogger() {
		return logger;
	}

	public PluginCommand getCommand(String name) {
		// Finds only names listed under commands in plugin.yml; Bukkit also finds a command by its
		// aliases.
		return commands.get(name);
	}

	public FileConfiguration getConfig() {
		if (config == null) reloadConfig();
		return config;
	}

	/** Reads config.yml from the data folder, with the plugin's own config.yml as its defaults. */
	public void reloadConfig() {
		config = YamlConfiguration.loadConfiguration(configFile);
		// A plugin without its own config.yml resource makes this throw, while Bukkit then leaves
		// the configuration without defaults.
		config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaultConfig(), StandardCharsets.UTF_8)));
	}

	/** Copies the plugin's own config.yml to the data folder when none is there. */
	public void saveDefaultConfig() {
		if (configFile.exists()) return;
		dataFolder.mkdirs();
		try (InputStream in = defaultConfig()) {
			Files.copy(in, configFile.toPath());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void saveConfig() {
		try {
			getConfig().save(configFile);
		} catch (IOException e) {
			logger.severe("Could not save config.yml: " + e);
		}
	}

	private InputStream defaultConfig() {
		return getClass().getClassLoader().getResourceAsStream("config.yml");
	}
}
