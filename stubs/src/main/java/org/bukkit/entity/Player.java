// Stand-in for the Bukkit server API: an online player of the stand-in server.
package org.bukkit.entity;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {

	private final Server server;
	private final String name;
	private final Set<String> permissions;

	public Player(Server server, String name, Set<String> permissions) {
		this.server = server;
		this.name = name;
		this.permissions = permissions;
	}

	public String getName() {
		return name;
	}

	/** The UUID that an offline-mode server gives this name. */
	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
	}

	public InetSocketAddress getAddress() {
		return new InetSocketAddress(InetAddress.getLoopbackAddress(), 25565);
	}

	/**
	 * Only nodes given by perm; Bukkit also applies permission defaults and op.
	 */
	public boolean hasPermission(String node) {
		return permissions.contains(node);
	}

	public void sendMessage(String message) {
		server.print("[" + name + "] " + message);
	}

	/** Disconnects the player: a kicked player quits. */
	public void kickPlayer(String message) {
		server.print(name + " was kicked: " + message);
		server.line("quit " + name);
	}
}
