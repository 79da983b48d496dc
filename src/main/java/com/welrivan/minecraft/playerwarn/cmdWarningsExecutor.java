/*
 * Sends the sender a summary of one player's warnings. Permission and target come from findTarget,
 * and the totals and last warning date come from the player's data. Then comes one line per
 * infraction in the config, with its count against its maxwarning.
 */
package com.welrivan.minecraft.playerwarn;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class cmdWarningsExecutor implements CommandExecutor {
	
    private final PlayerWarn plugin;
    
    public cmdWarningsExecutor(PlayerWarn plugin) {
        this.plugin = plugin;
    }
	
	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		Player target = plugin.findTarget(sender, "playerwarn.warnings", args);
		if (target == null) return true;
		
		// Read only: no file is created for a player never warned.
		PlayerData PlayerData = new PlayerData(plugin, target.getUniqueId());
		
		sender.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.WHITE + target.getName() + " has " + PlayerData.getInt("warnings.warncount",0) + " warning(s) and has been punished " + PlayerData.getInt("warnings.punishcount",0) + " time(s).");
		
		String lastWarnDateString = PlayerData.getString("warnings.lastwarndate","");
		// An empty date means none is stored, so the line is left out rather than printed blank.
		if(!lastWarnDateString.isEmpty()) {
			sender.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.WHITE + "Last warning: " + lastWarnDateString);
		}
		
		// The list follows the configured infractions, not the player's data, so an infraction
		// never warned still shows, e.g. "grief: 0 of 1".
		for(String infraction : plugin.getConfig().getConfigurationSection("infractions").getKeys(false)) {
			sender.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.WHITE + infraction + ": " + PlayerData.getInt("warnings." + infraction + ".warncount",0) + " of " + plugin.getConfig().getInt("infractions." + infraction + ".maxwarning"));
		}
		
    	return true;
    }
}
