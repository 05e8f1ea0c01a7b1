package org.bukkit;

/** Stand-in for Bukkit's static access to the running server. */
public final class Bukkit {
	private static Server server;

	private Bukkit() {}

	public static void setServer(Server running) {
		server = running;
	}

	public static World getWorld(String name) {
		return server.getWorld(name);
	}
}
