/*
 * Main plugin class: on enable it merges config defaults, starts metrics, reads the debug flag,
 * registers itself for join and quit events and binds the warn and warnings commands to their
 * executors. The playerwarn command passes its first argument either to a fresh executor, along
 * with the remaining arguments, or handles reload, save and setdebug itself. checkperm is the
 * shared permission gate the executors call before acting. debugwrite logs only while debugon is
 * set, and onEnable, reload and setdebug refresh that flag from the config.
 */
package com.welrivan.minecraft.playerwarn;

import java.io.IOException;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerWarn extends JavaPlugin implements Listener {

	//Define console colors.
	public static final String ANSI_BLACK = "\u001B[30m";
	public static final String ANSI_RED = "\u001B[31m";
	public static final String ANSI_GREEN = "\u001B[32m";
	public static final String ANSI_YELLOW = "\u001B[33m";
	public static final String ANSI_BLUE = "\u001B[34m";
	public static final String ANSI_MAGENTA = "\u001B[35m";
	public static final String ANSI_CYAN = "\u001B[36m";
	public static final String ANSI_WHITE = "\u001B[37m";
		
	/**
	 * Cached copy of the config's debug key; debugwrite reads only this field, so it must be
	 * refreshed after any change to that key.
	 */
	boolean debugon = false;
	
    /**
     * Set to this in onEnable; onCommand and the executors it creates go through it, so it is null
     * until the plugin has been enabled.
     */
    private PlayerWarn plugin;
    
	private boolean logwrite(String LogText) {
		getLogger().info(ANSI_WHITE + LogText);
		return true;
	}

	/**
	 * Always returns true, whether or not anything is logged; with debugon false the message is
	 * dropped.
	 */
	boolean debugwrite(String LogText) {
		if(!debugon) return true;
		getLogger().info(ANSI_WHITE + "[Debug] " + LogText);
		return true;
	}
	
	public void onEnable() {
		plugin = this;
		// copyDefaults(true) merges the bundled defaults into the loaded config, and
		// saveDefaultConfig writes config.yml only when no file exists yet.
		getConfig().options().copyDefaults(true);
	    saveDefaultConfig();
	    
	    try { 
	        Metrics metrics = new Metrics(this);
	        metrics.start();
	    } catch (IOException e) {
	        // Failed to submit the stats :-(
	    	debugwrite("Ubable to use metrics: " + e.toString());
	    } 
	       
	    
		// debugon stays false until this line, so debugwrite calls made earlier in onEnable log
		// nothing.
		debugon = getConfig().getBoolean("debug",false);		
	    getServer().getPluginManager().registerEvents(this, this);	    
	    
	    getCommand("warn").setExecutor(new cmdWarnExecutor(this));
	    getCommand("warnings").setExecutor(new cmdWarningsExecutor(this));

	    logwrite("Plugin enabled!");
	}

	public void onDisable() {
		logwrite("Plugin disabled!");
	}	
	
	@EventHandler
	public void onPlayerLogin(PlayerJoinEvent event) {
		// getAddress() is the player's socket address; its InetAddress supplies the IP text that
		// is logged.
		logwrite("Player Logged On: " + event.getPlayer().getName() + " IP Address: " + event.getPlayer().getAddress().getAddress().getHostAddress());
		
		// player data files are only created at join when configured to do so.
		if (getConfig().getBoolean("createPlayerDataAtLogin",false)) {
			Player player = event.getPlayer();
			// Order matters: createPlayerConfig makes an empty file so createPlayerDefaults sees
			// length 0 and seeds playername and zero counters; a returning player's non-empty file
			// is not reseeded, and savePlayerConfig then writes the result.
			PlayerData PlayerData = new PlayerData(this, player.getUniqueId());
			PlayerData.createPlayerConfig();
			PlayerData.createPlayerDefaults(player.getName());
			PlayerData.savePlayerConfig();
		}

	}

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
		logwrite("Player Logged Off: " + event.getPlayer().getName());
    }
    
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
    	debugwrite("Running onCommand from " + sender.getName() + " for " + cmd.getName());
    	    	
		//PlayerWarn
		if (cmd.getName().equalsIgnoreCase("playerwarn")) {
			// Returning false makes Bukkit show the command's usage text.
			if(args.length == 0) return false;
			
			if(args[0].equalsIgnoreCase("warn")) {
				//warn commands
				cmdWarnExecutor subcmd = new cmdWarnExecutor(plugin);
				// Drops the subcommand word so the executor sees the same arguments as when run
				// directly, e.g. playerwarn warn Steve spam passes [Steve, spam].
				return subcmd.onCommand(sender, cmd, label, Arrays.copyOfRange(args, 1, args.length));
			}
			
			if(args[0].equalsIgnoreCase("warnings")) {
				//warning commands
				cmdWarningsExecutor subcmd = new cmdWarningsExecutor(plugin);
				return subcmd.onCommand(sender, cmd, label, Arrays.copyOfRange(args, 1, args.length));
			}
			
			if(args[0].equalsIgnoreCase("log")) {
				//logging commands
				cmdLogExecutor subcmd = new cmdLogExecutor(plugin);
				return subcmd.onCommand(sender, cmd, label, Arrays.copyOfRange(args, 1, args.length));
			}

			if(args[0].equalsIgnoreCase("reload")) {
				// checkperm has already told a player who lacks the node; returning true avoids
				// printing the usage text on top.
				if(!(plugin.checkperm(sender,"playerwarn.reload"))) return true;

				//reload config from file
				plugin.reloadConfig();

				//update debug setting
				plugin.debugon = plugin.getConfig().getBoolean("debug",false);

				sender.sendMessage(ChatColor.GRAY + "[PlayerWarn]" + ChatColor.GREEN +  " Configuration reloaded.");
				return true;
			}

			if(args[0].equalsIgnoreCase("save")) {
				if(!(plugin.checkperm(sender,"playerwarn.save"))) return true;

				//reload config from file to catch other uninitiated changes
				plugin.reloadConfig();
				//save the config to file
				plugin.saveConfig();

				sender.sendMessage(ChatColor.GRAY + "[PlayerWarn]" + ChatColor.GREEN +  " Configuration saved.");
				return true;
			}


			if(args[0].equalsIgnoreCase("setdebug") || args[0].equalsIgnoreCase("sd")) {
				if(!(plugin.checkperm(sender,"playerwarn.setdebug"))) return true;
				
				// A missing value returns false to show usage; a value other than on or off
				// changes nothing but still returns true.
				if(args.length < 2 || args[1].isEmpty()){
					plugin.debugwrite("Second parameter is empty");
					return false;
				}
				
	    		plugin.debugwrite("Setdebug argument: " + args[1]);
	    		if(args[1].equalsIgnoreCase("on")) {
	    			plugin.getConfig().set("debug", true);
	    			plugin.saveConfig();
					sender.sendMessage(ChatColor.GRAY + "[PlayerWarn]" + ChatColor.GREEN +  " Debug now on.");
	    		}
	    		if(args[1].equalsIgnoreCase("off")) {
	    			plugin.getConfig().set("debug", false);
	    			plugin.saveConfig();
					sender.sendMessage(ChatColor.GRAY + "[PlayerWarn]" + ChatColor.GREEN +  " Debug now off.");
	    		}

				//update debug setting
				plugin.debugon = plugin.getConfig().getBoolean("debug",false);
					
				return true;
			}
		
		}
    	
    	return false;
    }
    
    public boolean checkperm(CommandSender sender, String perms) {
    	debugwrite("Checking to see if " + sender.getName() + " has " + perms);
    	Player senderp = getServer().getPlayer(sender.getName());
        // Console and other non-player senders pass every check; only Player senders are tested
        // against the permission node.
        if(sender instanceof Player) {
        	if(senderp.hasPermission(perms)) {
        		debugwrite(sender.getName() + " has " + perms + ".");
        		return true;
        	} else {
        		debugwrite(sender.getName() + " does NOT have " + perms + ".");
        		sender.sendMessage(ChatColor.RED + "You do not have permission to use this command!");
        		return false;
        	}
        }
        return true;
    }
    
    // Finds the online player named first in args for a command that needs perms; null once the sender is told why not.
    public Player findTarget(CommandSender sender, String perms, String[] args) {
		if(!(checkperm(sender,perms))) return null;
		
		if(args.length < 1) {
			sender.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.RED + "You must specify a player.");
			return null;
		}
		
		// Looks up online players by name, so a name with no online match yields null and the
		// message below.
		Player target = getServer().getPlayer(args[0]);
		if (target == null) sender.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.RED + "Can't find and online player matching \"" + args[0] + "\"!");
		return target;
    }
}
