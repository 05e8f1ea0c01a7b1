/*
 * Lists the names of all stored warps, the direct children of the warps section, as one
 * comma-separated line ending with a period. Console senders get plain text and need no
 * permission. Players need myTeleporter.warplist and get colored names.
 */
package main;

import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandWarplist implements CommandExecutor {
	
	private myTeleporter plugin;
	public CommandWarplist(myTeleporter plugin) { this.plugin = plugin; }
	
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("warplist")) {
			if (!(sender instanceof Player)) {
				if (args.length == 0) {
					try {
						String list = "";
						// If there is no warps section, getConfigurationSection returns null. The
						// resulting NullPointerException is caught below and reported as no warps.
						Set<?> einzel = plugin.getConfig().getConfigurationSection("warps").getKeys(false);
						Object[] gesamt = einzel.toArray();
						
						// Example: the keys hub and shop give "hub, shop.", since only the last
						// key gets the period.
						for (int i = 0; i < gesamt.length; i++) {
							if (i + 1 == gesamt.length) {
								list = list + gesamt[i] + ".";
							}
							else {
								list = list + gesamt[i] + ", ";
							}
						}
						if (list == "") {
							sender.sendMessage("No warps found.");
							return true;
						}
						sender.sendMessage("Warps: " + list);
						return true;
					} catch( NullPointerException e ) { 
						sender.sendMessage("No warps found.");
						return true;
					}
				}
				else {
					sender.sendMessage("usage: warplist");
					return true;
				}
			}
			Player p = (Player) sender;
			if (p.hasPermission("myTeleporter.warplist")) {
				if (args.length == 0) {
					try {
						String list = "";
						Set<?> einzel = plugin.getConfig().getConfigurationSection("warps").getKeys(false);
						Object[] gesamt = einzel.toArray();
						
						for (int i = 0; i < gesamt.length; i++) {
							if (i + 1 == gesamt.length) {
								// §e and §f are Minecraft color codes: yellow for names and white
								// for separators.
								list = list + "§e" + gesamt[i] + "§f.";
							}
							else {
								list = list + "§e" + gesamt[i] + "§f, ";
							}
						}
						if (list == "") {
							p.sendMessage("§cNo warps found.");
							return true;
						}
						p.sendMessage("§aWarps§f: " + list);
						return true;
					} catch( NullPointerException e ) { 
						p.sendMessage("§cNo warps found.");
						return true;
					}
				}
				else {
					// A player who passes arguments gets false back, so Bukkit prints the usage
					// text. The console branch prints its own usage line instead.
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
