/*
 * Handles the warp command: a permitted player names one stored warp and is moved to the
 * coordinates saved under warps.<name> in the plugin config. Holders of myTeleporter.* are moved
 * at once. Everyone else passes a per-player cooldown and is then moved by a delayed server task.
 * The static maps are keyed by player name and shared with the plugin's move listener, which uses
 * them to cancel a pending warp.
 */
package main;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class CommandWarp implements CommandExecutor {
	
	private myTeleporter plugin;
	public CommandWarp(myTeleporter plugin) { this.plugin = plugin; }
	
	/**
	 * Last warp time in epoch milliseconds per player name. It is written when the delayed task is
	 * scheduled, so the cooldown counts from the command, not from arrival.
	 */
	static HashMap<String, Long> cd = new HashMap<String, Long>();
	static HashMap<String, Location> pLoc = new HashMap<String, Location>();
	static HashMap<String, Integer> taskIDs = new HashMap<String, Integer>();
	
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("warp")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("This command can only be run by a player.");
				return true;
			}
			Player p = (Player) sender;
			if (p.hasPermission("myTeleporter.warp")) {
				if (args.length == 1) {
					if(plugin.getConfig().isConfigurationSection("warps." + args[0])) {
						FileConfiguration cfg = plugin.getConfig();
						if (p.hasPermission("myTeleporter.*")) {
							p.teleport(new Location(Bukkit.getWorld(cfg.getString("warps."+args[0]+".world")), cfg.getDouble("warps."+args[0]+".x"), cfg.getDouble("warps."+args[0]+".y"), cfg.getDouble("warps."+args[0]+".z"), (float) cfg.getDouble("warps."+args[0]+".yaw"), (float) cfg.getDouble("warps."+args[0]+".pitch")));
							p.sendMessage("§aWarped to §e" + args[0] + "§a.");
							return true;
						}
						else {
							int cooldown = plugin.getConfig().getInt("Warp.Warp-Cooldown");
							long time = System.currentTimeMillis();
							if (cd.containsKey(p.getName())) {
							    long lastUsage = cd.get(p.getName());
							    // Example: with a cooldown of 30, a last use at 10,000 ms and now
							    // at 25,000 ms, 40,000 > 25,000, so the player is told to wait
							    // (40,000 - 25,000) / 1000 = 15 seconds.
							    if (lastUsage + cooldown * 1000 > time) {
							        int restZeit = (int) (lastUsage + cooldown * 1000 - time) / 1000;
							        p.sendMessage("§cPlease wait another §e" + restZeit + "§c second(s).");
							        return true;
							    }
							}
							int warpdelay = plugin.getConfig().getInt("Warp.Warp-Delay");
							if (warpdelay > 0) {
								if (plugin.getConfig().getBoolean("Teleportation.Cancel-Teleportation-On-Player-Move") == true) {
									p.sendMessage("§aDon't move! You will be warped in §e" + warpdelay + "§a second(s).");
								}
								else {
									p.sendMessage("§aYou will be warped in §e" + warpdelay + "§a second(s).");
								}
							}
							// This is the start position the move listener compares against. It is
							// stored before scheduling so that a move during the delay can be
							// detected.
							pLoc.put(p.getName(), p.getLocation());
							// The delay in seconds is converted to server ticks at 20 per second,
							// and a delay of 0 is still scheduled. The warp's coordinates are read
							// from config when the task runs.
							int taskID = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
					            public void run() {
					            	p.teleport(new Location(Bukkit.getWorld(cfg.getString("warps."+args[0]+".world")), cfg.getDouble("warps."+args[0]+".x"), cfg.getDouble("warps."+args[0]+".y"), cfg.getDouble("warps."+args[0]+".z"), (float) cfg.getDouble("warps."+args[0]+".yaw"), (float) cfg.getDouble("warps."+args[0]+".pitch")));
					            	p.sendMessage("§aWarped to §e" + args[0] + "§a.");
					            }
					        }, warpdelay * 20);
							cd.put(p.getName(), time);
							taskIDs.put(p.getName(), taskID);
							return true;
						}
					}
					else {
						p.sendMessage("§cWarp §e" + args[0] + "§c don't exists.");
						return true;
					}
				}
				else {
					// Returning false lets Bukkit show the command's usage text, as the
					// missing-permission branch also does.
					return false;
				}
			}
			else {
				return false;
			}
		}
		return false;
	}
}
