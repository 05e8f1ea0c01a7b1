package org.bukkit;

import java.util.Collection;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

/** Stand-in for Bukkit's Server: what the plug-in asks of the server that loaded it. */
public interface Server {
	PluginManager getPluginManager();

	BukkitScheduler getScheduler();

	World getWorld(String name);

	/** The online player of that name, case ignored, or null. */
	Player getPlayerExact(String name);

	Collection<? extends Player> getOnlinePlayers();
}
