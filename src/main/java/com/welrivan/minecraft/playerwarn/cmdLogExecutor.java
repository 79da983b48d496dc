/*
 * Sends the sender one player's warning log. findTarget checks the playerwarn.log permission and
 * resolves the player from args, then each entry under log in that player's PlayerData becomes one
 * message line. A null target ends the command with no further output.
 */
package com.welrivan.minecraft.playerwarn;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class cmdLogExecutor implements CommandExecutor {
	
    private final PlayerWarn plugin;
    
    public cmdLogExecutor(PlayerWarn plugin) {
        this.plugin = plugin;
    }
	
	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Player target = plugin.findTarget(sender, "playerwarn.log", args);
		if (target == null) return true;
		
		// Read only: no file is created for a player never warned.
		ConfigurationSection log = new PlayerData(plugin, target.getUniqueId()).getPlayerConfig().getConfigurationSection("log");
		// A null section means nothing was ever logged for this player, so one line says so
		// instead of an empty list.
		if(log == null) {
			sender.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.WHITE + "Nothing is logged for " + target.getName() + ".");
			return true;
		}
		
		// cmdWarnExecutor writes one entry for each warning, under its date.
		for(String warnDate : log.getKeys(false)) {
			// For a key D holding spam, console, 1 and 3, this builds "D: spam by console (1 of
			// 3)". A missing field reads as empty text or 0, so a partial entry still prints.
			String entry = warnDate + ": " + log.getString(warnDate + ".infraction","") + " by " + log.getString(warnDate + ".warner","") + " (" + log.getInt(warnDate + ".count",0) + " of " + log.getInt(warnDate + ".maxwarning",0) + ")";
			String punishment = log.getString(warnDate + ".punishment","");
			if(!punishment.isEmpty()) entry = entry + ", punished: " + punishment + " " + log.getString(warnDate + ".punishmenttime","");
			// trim removes the space left after the punishment when punishmenttime is empty, so ",
			// punished: kick " is sent as ", punished: kick".
			sender.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.WHITE + entry.trim());
		}
		
    	return true;
    }
}
