/*
 * Handles the warn command. After the permission check it looks up the online target, rejects
 * immune players and infraction names missing from the config, and enforces a cooldown based on
 * the last warn date stored in the player's data file. It then records the warning in the player's
 * log and counters and tells the target. Once the infraction's count reaches its configured
 * maximum, it applies the punishment chosen by the player's total punishment count: nothing, kick,
 * ban or tempban. The player data is written to disk only at the end, so an early return discards
 * the in-memory changes.
 */
package com.welrivan.minecraft.playerwarn;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.bukkit.BanList;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class cmdWarnExecutor implements CommandExecutor {
	
    private final PlayerWarn plugin;
    
    public cmdWarnExecutor(PlayerWarn plugin) {
        this.plugin = plugin;
    }
	
	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		// Stays console for non-player senders; this value is stored as the warner in the log and
		// as lastwarner.
		String WarnSender = "console";
    	
		// Returns true on denial so Bukkit prints no usage text; checkperm has already messaged
		// the sender.
		if(!(plugin.checkperm(sender,"playerwarn.warn"))) return true;
		
		if(sender instanceof Player) WarnSender = sender.getName();
        
    	if(args.length < 2) {
	    	sender.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.RED + "You must specify a player and a warning.");
	    	return true;
	    }
    	
    	Player target = Bukkit.getServer().getPlayer(args[0]);
	    if (target == null) {
	    	sender.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.RED + "Can't find and online player matching \"" + args[0] + "\"!");
	    	return true;
    	}
	    
	    // Does player have immunity?
	    if (target.hasPermission("playerwarn.immunity")) {
	    	sender.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.RED + "Sorry, " + args[0] + " is immune to warnings.");
	    	return true;
	    }
	    
	    // Is this infraction configured?
		if(!plugin.getConfig().isConfigurationSection("infractions." + args[1])) {
			//they've specified an infraction that has not been defined in the configuration. Fail!
			sender.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.RED + args[1] + " is not a configured infraction.");
			return true;
		}
		
		//Initialize the places I use a lot 
		int WarningCountMax = plugin.getConfig().getInt("infractions." + args[1] + ".maxwarning");
		int WarningCount = 0;
		int gWarningCount = 0;
		// PunishCount is reused: it briefly holds the old warn counts and ends as the player's
		// total punishment count, which picks the punishment level.
		int PunishCount = 0;
		String WarningPunishment = "";
		Date warnDate = new java.util.Date();
		
		// createPlayerConfig makes an empty file for a first-time target so createPlayerDefaults
		// seeds zero counters; playername is then set on every warning, so it always holds the
		// current name for this UUID.
		PlayerData PlayerData = new PlayerData(plugin, target.getUniqueId());
		PlayerData.createPlayerConfig();
		PlayerData.createPlayerDefaults(target.getName());
    	PlayerData.set("playername", target.getName());

		//initialize the message for when someone is warning too soon.
		String warningTooSoonText = "It is too soon to warn " + args[0] + " again";
    	
    	String lastWarnDateString; 
    	// Check last warn time. If it is too soon we will not even process the warning.
    	if(!plugin.getConfig().getBoolean("WarningCooldownPerInfraction")) {
    		//warning cooldown is for all infractions.
    		lastWarnDateString = PlayerData.getString("warnings.lastwarndate","");	
    	} else {
    		//warning cooldown period handled per infraction.
        	lastWarnDateString = PlayerData.getString("warnings." + args[1] + ".lastwarndate","");			
    		warningTooSoonText = warningTooSoonText + " for " + args[1] ;
    	}
    	
    	plugin.debugwrite("Warning date: " + warnDate);
    	plugin.debugwrite("Last warning date: " + lastWarnDateString);
    	
   		if(lastWarnDateString != ""){
   			Date lastWarnDate  = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(lastWarnDateString, new ParsePosition(0)); // reads what Date.toString() wrote, in any time zone
        	// The cooldown is read as text and parsed as seconds; with the default of 10, a
        	// warning stored at 12:00:00 blocks further warnings until 12:00:10.
        	String WarningCooldownSec = plugin.getConfig().getString("WarningCooldownSec","10");
        	if(WarningCooldownSec != "0"){
        		Calendar calender = Calendar.getInstance();
        		calender.setTimeInMillis(lastWarnDate.getTime());
        		calender.add(Calendar.SECOND,Integer.parseInt(WarningCooldownSec));
        		Date noWarnUntilDate = calender.getTime();
        		
        		plugin.debugwrite("No warning until: " + noWarnUntilDate.toString());
        		        		
        		// A positive compareTo means the cooldown end is still after now; a warning at
        		// exactly the end time is allowed through.
        		if(noWarnUntilDate.compareTo(warnDate) > 0){
            		plugin.debugwrite("We are warning too soon.");
            		sender.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.RED + warningTooSoonText + ".");
            		return true;
            	}
        	}
        }
        	
    	
		// Both the global and the per-infraction last-warn dates are written on every warning, so
		// either cooldown mode finds a date next time.
		PlayerData.set("warnings.lastwarndate", warnDate.toString());	
		PlayerData.set("warnings." + args[1] + ".lastwarndate", warnDate.toString());
		
		// Log entries are keyed by the warn time's Date.toString() text, the same text the
		// cooldown check parses back.
		PlayerData.set("log." + warnDate.toString() + ".infraction",  args[1]);
		PlayerData.set("log." + warnDate.toString() + ".warner",  WarnSender);
		
	   	// The global warncount rises by one on every warning, whatever the infraction; the
	   	// per-infraction count below decides when a punishment happens.
	   	gWarningCount = PunishCount = PlayerData.getInt("warnings.warncount",0);
		gWarningCount++;
       	PlayerData.set("warnings.warncount",  gWarningCount);
		
       	WarningCount = PunishCount = PlayerData.getInt("warnings." + args[1] + ".warncount",0);
       	WarningCount++;
       	PlayerData.set("warnings." + args[1] + ".warncount",  WarningCount);
   		
		target.sendMessage(ChatColor.GRAY + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");
		target.sendMessage(ChatColor.RED + "WARNING: " + ChatColor.WHITE + WarningCount + " of " + WarningCountMax + " for Infraction: " + args[1] + ".");				
		target.sendMessage(ChatColor.GRAY + "-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-=-");			

		PlayerData.set("log." + warnDate.toString() + ".count",  WarningCount);
		PlayerData.set("log." + warnDate.toString() + ".maxwarning",  WarningCountMax);
    	
       	plugin.debugwrite("WarningCount set to " + WarningCount);
       	plugin.debugwrite("WarningCountMax set to " + WarningCountMax);
		
       	// Example: with maxwarning 3 and a stored count of 2 for this infraction, WarningCount
       	// becomes 3 and this warning punishes; with resetInfractionOnPunish on (default true), the
       	// next warning starts again at 1.
       	if(WarningCount >= WarningCountMax) {
    		
    		PlayerData.set("warnings." + args[1] + ".lastwarner", WarnSender);    		
    		PlayerData.set("warnings.lastwarner", WarnSender);
    		
			PunishCount = PlayerData.getInt("warnings." + args[1] + ".punishcount",0);
	       	PunishCount++;
	       	PlayerData.set("warnings." + args[1] + ".punishcount",  PunishCount);
			
	       	// PunishCount ends as the player's total punishments across all infractions, so the
	       	// punishment level rises with every punishment, not just this infraction's.
	       	PunishCount = PlayerData.getInt("warnings.punishcount",0);
	       	PunishCount++;
	       	PlayerData.set("warnings.punishcount",  PunishCount);

	       	PlayerData.set("warnings.lastpunishdate",  warnDate.toString());
	    	PlayerData.set("warnings." + args[1] + ".lastpunishdate",  warnDate.toString());
	    	
	    	if(plugin.getConfig().getBoolean("resetInfractionOnPunish",true)) {
	    		PlayerData.set("warnings." + args[1] + ".warncount",  0); // Reset this infractions count
	    	}
			
	    	
	    	//get the punishment for this level.
	    	WarningPunishment = plugin.getConfig().getString("punishments." + PunishCount + ".punishment",plugin.getConfig().getString("punishments.default.punishment", "kick"));
	    	plugin.debugwrite("Punishment at this level is " + WarningPunishment);
	    	
	    	PlayerData.set("log." + warnDate.toString() + ".punishment",  WarningPunishment);

	    	// An empty configured value applies no action, but the counters and dates above have
	    	// already been raised.
	    	if(WarningPunishment.equalsIgnoreCase("")) {
    			//no punishment configured at this level. Fail.
	    		sender.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.RED + "No punishment set for " + args[1] + ".");
	    		target.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.RED + "Consider yourself punished. Even though there is no configured punishment at ths level, further punishments will still apply.");
	    		
	    	} else if(WarningPunishment.equalsIgnoreCase("kick")) {
				
				//kick the player
				target.kickPlayer("[PlayerWarn] Infraction: " + args[1] + ". " + WarningCount + " of " + WarningCountMax);

				sender.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.GREEN +  "Player " + target.getName() + " has been kicked. (" + WarningCount + " of " + WarningCountMax + " for " + args[1] + ")");

			} else if(WarningPunishment.equalsIgnoreCase("ban")) {
				//add player to ban list
	    		plugin.debugwrite("Adding to ban list.");
				// A null expiry date makes the name ban permanent; the sender's name is recorded
				// as the ban source.
				plugin.getServer().getBanList(BanList.Type.NAME).addBan(target.getName(), "[PlayerWarn] (" + WarningCount + " of " + WarningCountMax + " for " + args[1] + ")", null, sender.getName());

				//kick the player
	    		plugin.debugwrite("Kicking player.");
				target.kickPlayer("[PlayerWarn] Banned after " + PunishCount + " punishments! Infraction: " + args[1] + ". (" + WarningCount + " of " + WarningCountMax + ")");
				sender.sendMessage(ChatColor.GRAY +  "[PlayerWarn] " + ChatColor.GREEN +  "Player " + target.getName() + " has been banned after " + PunishCount + " punishments. (" + WarningCount + " of " + WarningCountMax + " for " + args[1] + ")");
	    	} else if(WarningPunishment.equalsIgnoreCase("tempban")) {
	    		plugin.debugwrite("Punishment count: " + PunishCount);
	    		// The duration uses the same level-then-default lookup as the punishment, with 1h
	    		// as the last resort.
	    		String TempBanTimeString = plugin.getConfig().getString("punishments." + PunishCount + ".time",plugin.getConfig().getString("punishments.default.time", "1h"));
				
				plugin.debugwrite("Temp ban time string: " + TempBanTimeString);

				//split the amount from the trailing unit letter
				String TempBanTime = TempBanTimeString.substring(0,TempBanTimeString.length()-1);
				String TempBanTimeInterval = TempBanTimeString.substring(TempBanTime.length());
				
				plugin.debugwrite("Temp ban time: " + TempBanTime + " / Interval: " + TempBanTimeInterval);
				
				int calInterval = Calendar.MINUTE; //unknown units default to minutes.

				plugin.debugwrite("Determinining units for interval: " + TempBanTimeInterval);
				
				// Case matters, so m is minutes and M is months; days are turned into hours, e.g.
				// 2d becomes 48 with HOUR, and an unlisted unit keeps the MINUTE default.
				switch ( TempBanTimeInterval ) {
					case "h":
				        calInterval = Calendar.HOUR;
				    	break;
					case "m":
				        calInterval = Calendar.MINUTE;
				    	break;
					case "d":
				        calInterval = Calendar.HOUR;
						TempBanTime = String.valueOf(Integer.parseInt(TempBanTime) * 24);				        
				    	break;
					case "s":
				        calInterval = Calendar.SECOND;
				    	break;
					case "M":
				        calInterval = Calendar.MONTH;
				    	break;
					case "y":
					case "Y":
				        calInterval = Calendar.YEAR;
				    	break;
				}

				plugin.debugwrite("Temp ban time: " + TempBanTime + " / Units: " + calInterval);				

				// A new GregorianCalendar starts at the current time, so the expiry is now plus
				// the parsed amount in the chosen unit.
				Calendar calTempBanTime = new GregorianCalendar();
				
				calTempBanTime.add(calInterval, Integer.parseInt(TempBanTime));
				
				//ban the player
	    		plugin.debugwrite("Adding to ban list.");
				plugin.getServer().getBanList(BanList.Type.NAME).addBan(target.getName(), "[PlayerWarn] (" + WarningCount + " of " + WarningCountMax + " for " + args[1] + ")", new Date(calTempBanTime.getTimeInMillis()), sender.getName());

				//kick the player
	    		plugin.debugwrite("Kicking player.");
				target.kickPlayer("[PlayerWarn] TempBanned " + TempBanTimeString + "! Infraction: " + args[1] + ". (" + WarningCount + " of " + WarningCountMax + ")");
	    		sender.sendMessage(ChatColor.GRAY +  "[PlayerWarn]" + ChatColor.GREEN +  " Player " + target.getName() + " has been tempbanned " + TempBanTimeString + ". (" + WarningCount + " of " + WarningCountMax + " for " + args[1] + ")");

		    	// For a day unit this stores the converted hour count, e.g. 48 for 2d, not the
		    	// configured amount.
		    	PlayerData.set("log." + warnDate.toString() + ".punishmenttime",  TempBanTime);
	    	}
	    	
	    	// PunishCount here is the player's total across all infractions, including this
	    	// punishment.
	    	sender.sendMessage(ChatColor.GRAY +  "[PlayerWarn] " + ChatColor.WHITE + "Including now, " + target.getName() + " has been punished " + PunishCount + " time(s).");

		} else {
			sender.sendMessage(ChatColor.GRAY + "[PlayerWarn] " + ChatColor.WHITE +  "Player " + target.getName() + " has been warned. (" + WarningCount + " of " + WarningCountMax + " for " + args[1] + ")");
		}
		
		// Saves happen only on this path; every earlier return leaves the player's in-memory
		// changes unwritten.
		plugin.saveConfig();		
		PlayerData.savePlayerConfig();
		
       
    	return true;
    }
}
