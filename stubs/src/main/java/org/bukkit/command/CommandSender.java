// Stand-in for the Bukkit server API: the console or a player running a command.
package org.bukkit.command;

public interface CommandSender {

	String getName();

	void sendMessage(String message);
}
