package org.bukkit.event;

/** Stand-in for Bukkit's EventPriority: the plug-in uses only NORMAL. */
public enum EventPriority {
	NORMAL
}
