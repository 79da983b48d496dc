// Stand-in for the Bukkit server API: the server's bans by player name.
package org.bukkit;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class BanList {

	public enum Type { NAME }

	private record Ban(String reason, Date expires) {}

	private final Map<String, Ban> bans = new HashMap<>();

	public void addBan(String target, String reason, Date expires, String source) {
		// Unlike Bukkit, this stub drops the source.
		bans.put(target.toLowerCase(), new Ban(reason, expires));
	}

	/** Why the player can't join, or null when the player is not banned or the ban has expired. */
	String refusal(String name) {
		Ban ban = bans.get(name.toLowerCase());
		if (ban == null || ban.expires != null && ban.expires.before(new Date())) return null;
		return "banned" + (ban.expires == null ? "" : " until " + ban.expires) + ": " + ban.reason;
	}
}
