package org.bukkit.plugin;

/** Stand-in for Bukkit's Plugin: the plug-in that registers listeners and schedules tasks. */
public interface Plugin {
}
