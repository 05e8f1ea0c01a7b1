/*
 * Handles /spawn: after the permission and spawn checks, players with myTeleporter.* are
 * teleported at once, and everyone else is checked against a per-player cooldown and then
 * teleported by a task delayed by Spawn.Spawn-Delay seconds. The three static maps are keyed by
 * player name and are shared with the rest of the plug-in: they hold the last use time, the
 * position when the wait began, and the scheduled task's ID.
 */
package main;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

// teleport to the spawn of the player's world
public class CommandSpawn implements CommandExecutor {
	
	private myTeleporter plugin;
	public CommandSpawn(myTeleporter plugin) { this.plugin = plugin; }
	
	static HashMap<String, Long> cd = new HashMap<String, Long>();
	static HashMap<String, Location> pLoc = new HashMap<String, Location>();
	static HashMap<String, Integer> taskIDs = new HashMap<String, Integer>();
	
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("spawn")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("This command can only be run by a player.");
				return true;
			}
			Player p = (Player) sender;
			if (p.hasPermission("myTeleporter.spawn") && args.length == 0) {
				String spawn = "spawns." + p.getWorld().getName();
				if (!plugin.getConfig().contains(spawn)) {
					p.sendMessage("§cThere is no spawn set for world §e" + p.getWorld().getName() + "§c.");
					return true;
				}
				if (p.hasPermission("myTeleporter.*")) {
					// Holders of myTeleporter.* skip both the delay and the cooldown.
					teleport(p, spawn);
					return true;
				}
				int cooldown = plugin.getConfig().getInt("Spawn.Spawn-Cooldown");
				long time = System.currentTimeMillis();
				if (cd.containsKey(p.getName())) {
					long lastUsage = cd.get(p.getName());
					// Example: with cooldown 30, a last use at 10000 ms and now at 15500 ms, 40000
					// > 15500, so 24500 ms remain and 24 whole seconds are shown, with the
					// fraction cut off.
					if (lastUsage + cooldown * 1000 > time) {
						int restZeit = (int) (lastUsage + cooldown * 1000 - time) / 1000;
						p.sendMessage("§cPlease wait another §e" + restZeit + "§c second(s).");
						return true;
					}
				}
				int spawndelay = plugin.getConfig().getInt("Spawn.Spawn-Delay");
				if (spawndelay > 0) {
					if (plugin.getConfig().getBoolean("Teleportation.Cancel-Teleportation-On-Player-Move") == true) {
						p.sendMessage("§aDon't move! You will be teleported to the spawn in §e" + spawndelay + "§a second(s).");
					}
					else {
						p.sendMessage("§aYou will be teleported to the spawn in §e" + spawndelay + "§a second(s).");
					}
				}
				// The move listener in myTeleporter compares against this position.
				pLoc.put(p.getName(), p.getLocation());
				// The delay is in seconds and the scheduler counts ticks at 20 per second, so a
				// delay of 1 runs after 20 ticks; with a delay of 0 no notice is sent, but the
				// teleport still goes through the scheduler.
				int taskID = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					public void run() {
						teleport(p, spawn);
					}
				}, spawndelay * 20);
				// The cooldown starts when the teleport is scheduled, not when it happens.
				cd.put(p.getName(), time);
				taskIDs.put(p.getName(), taskID);
				return true;
			}
		}
		return false;
	}
	
	// The spawn is read from the config when the teleport happens.
	private void teleport(Player p, String spawn) {
		FileConfiguration cfg = plugin.getConfig();
		// The world is the one the player is in when the task runs, while the key was built from
		// their world when the command ran.
		p.teleport(new Location(p.getWorld(), cfg.getDouble(spawn + ".x"), cfg.getDouble(spawn + ".y"), cfg.getDouble(spawn + ".z"), (float) cfg.getDouble(spawn + ".yaw"), (float) cfg.getDouble(spawn + ".pitch")));
		p.sendMessage("§aTeleported to the spawn.");
	}
}
