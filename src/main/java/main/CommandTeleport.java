/*
 * Handles /teleport <player>: the named online player, matched by exact name, is moved to the
 * sender's location, across worlds as well, and both are told.
 */
package main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// bring a player to the sender
public class CommandTeleport implements CommandExecutor {
	
	private myTeleporter plugin;
	public CommandTeleport(myTeleporter plugin) { this.plugin = plugin; }
	
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("teleport")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("This command can only be run by a player.");
				return true;
			}
			Player p = (Player) sender;
			// Exactly one argument is required; otherwise, or without myTeleporter.teleport, false
			// makes the server print the usage.
			if (p.hasPermission("myTeleporter.teleport") && args.length == 1) {
				Player target = plugin.getServer().getPlayerExact(args[0]);
				// getPlayerExact gives null for a name that is not online.
				if (target == null) {
					p.sendMessage("§cPlayer §e" + args[0] + "§c is not online.");
					return true;
				}
				target.teleport(p.getLocation());
				target.sendMessage("§aYou were teleported to §e" + p.getName() + "§a.");
				p.sendMessage("§aTeleported §e" + target.getName() + "§a to you.");
				return true;
			}
		}
		return false;
	}
}
