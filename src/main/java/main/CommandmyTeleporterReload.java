/*
 * Handles /myTeleporter reload: the console may always reload and a player needs
 * myTeleporter.reload; either way the plug-in's reloadPlugin runs and a confirmation follows.
 */
package main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// reload the config
public class CommandmyTeleporterReload implements CommandExecutor {
	
	private myTeleporter plugin;
	public CommandmyTeleporterReload(myTeleporter plugin) { this.plugin = plugin; }
	
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("myTeleporter")) {
			// Any other arguments, or a player without the permission, end in false and the usage.
			if (args.length == 1 && args[0].equalsIgnoreCase("reload")) {
				// run by console
				if (!(sender instanceof Player)) {
					plugin.reloadPlugin();
					sender.sendMessage("myTeleporter reloaded.");
					return true;
				}
				Player p = (Player) sender;
				if (p.hasPermission("myTeleporter.reload")) {
					plugin.reloadPlugin();
					p.sendMessage("§amyTeleporter reloaded.");
					return true;
				}
			}
		}
		return false;
	}
}
