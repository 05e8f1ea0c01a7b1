/*
 * Handles /setspawn: a player with myTeleporter.setspawn and no arguments stores their current
 * position and facing as the spawn of the world they are in, and the config is saved at once.
 */
package main;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

// set the spawn of the player's world
public class CommandSetspawn implements CommandExecutor {
	
	private myTeleporter plugin;
	public CommandSetspawn(myTeleporter plugin) { this.plugin = plugin; }
	
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("setspawn")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("This command can only be run by a player.");
				return true;
			}
			Player p = (Player) sender;
			// Without the permission, or with any argument, this falls through to false, so the
			// server prints the command's usage instead.
			if (p.hasPermission("myTeleporter.setspawn") && args.length == 0) {
				FileConfiguration cfg = plugin.getConfig();
				// The keys are the ones onPlayerRespawn and CommandSpawn read.
				String world = p.getWorld().getName();
				Location loc = p.getLocation();
				cfg.set("spawns." + world + ".x", loc.getX());
				cfg.set("spawns." + world + ".y", loc.getY());
				cfg.set("spawns." + world + ".z", loc.getZ());
				cfg.set("spawns." + world + ".yaw", loc.getYaw());
				cfg.set("spawns." + world + ".pitch", loc.getPitch());
				// Saving writes config.yml straight away, and a second /setspawn in the same world
				// overwrites the five values.
				plugin.saveConfig();
				p.sendMessage("§aSpawn of world §e" + world + "§a set.");
				return true;
			}
		}
		return false;
	}
}
