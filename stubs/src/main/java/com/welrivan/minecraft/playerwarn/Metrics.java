// Stand-in for MCStats Metrics, whose server can't be had here: it sends nothing.
package com.welrivan.minecraft.playerwarn;

import java.io.IOException;

import org.bukkit.plugin.java.JavaPlugin;

public class Metrics {

	public Metrics(JavaPlugin plugin) throws IOException {
	}

	public void start() {
	}
}
