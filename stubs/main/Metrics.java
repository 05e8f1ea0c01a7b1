package main;

import java.io.IOException;

import org.bukkit.plugin.Plugin;

/**
 * Stand-in for the plugin-metrics class that onEnable starts. Its statistics service cannot be
 * reached here, so it sends nothing.
 */
public class Metrics {
	public Metrics(Plugin plugin) throws IOException {
	}

	public void start() {
	}
}
