/*
 * Handles /teleportall: every online player other than the sender is moved to the sender's
 * location and told, and then the sender gets one confirmation.
 */
package main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// bring every other online player to the sender
public class CommandTeleportAll implements CommandExecutor {
	
	private myTeleporter plugin;
	public CommandTeleportAll(myTeleporter plugin) { this.plugin = plugin; }
	
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("teleportall")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("This command can only be run by a player.");
				return true;
			}
			Player p = (Player) sender;
			if (p.hasPermission("myTeleporter.teleportall") && args.length == 0) {
				for (Player target : plugin.getServer().getOnlinePlayers()) {
					// Compared by reference, so only the sender's own object is skipped; the
					// sender's location is read again for each target.
					if (target != p) {
						target.teleport(p.getLocation());
						target.sendMessage("§aYou were teleported to §e" + p.getName() + "§a.");
					}
				}
				// Sent even when no one else is online.
				p.sendMessage("§aTeleported all players to you.");
				return true;
			}
		}
		return false;
	}
}
