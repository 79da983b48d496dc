// Stand-in for the Bukkit server API: the colours the plugin sends, as Minecraft's colour codes.
package org.bukkit;

public enum ChatColor {
	/**
	 * Only four of Bukkit's colours exist here.
	 */
	GREEN('a'), RED('c'), GRAY('7'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00A7" + code;
	}
}
