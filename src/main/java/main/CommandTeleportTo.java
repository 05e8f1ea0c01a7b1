/*
 * Handles /teleportto <player>: the sender is moved to where the named online player stands, the
 * reverse of /teleport, and only the sender is told.
 */
package main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// take the sender to a player
public class CommandTeleportTo implements CommandExecutor {
	
	private myTeleporter plugin;
	public CommandTeleportTo(myTeleporter plugin) { this.plugin = plugin; }
	
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("teleportto")) {
			if (!(sender instanceof Player)) {
				sender.sendMessage("This command can only be run by a player.");
				return true;
			}
			Player p = (Player) sender;
			// A wrong argument count or a missing myTeleporter.teleportto returns false, so the
			// usage is shown; an offline name gets its own message instead.
			if (p.hasPermission("myTeleporter.teleportto") && args.length == 1) {
				Player target = plugin.getServer().getPlayerExact(args[0]);
				if (target == null) {
					p.sendMessage("§cPlayer §e" + args[0] + "§c is not online.");
					return true;
				}
				p.teleport(target.getLocation());
				p.sendMessage("§aTeleported to §e" + target.getName() + "§a.");
				return true;
			}
		}
		return false;
	}
}
