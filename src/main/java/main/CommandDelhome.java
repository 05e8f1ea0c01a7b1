/*
 * Handles the delhome command. A player with the multihome permission names one of their homes,
 * and its entry under homes.<player>.<name> is removed from the plugin config, which is then
 * saved. Console senders are refused. A wrong argument count or a missing permission returns
 * false, so Bukkit prints the command's usage.
 */
package main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

// delete home
public class CommandDelhome implements CommandExecutor {
    private myTeleporter plugin;
    
    public CommandDelhome(myTeleporter plugin) {
        this.plugin = plugin;
    }
    
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {

        if(cmd.getName().equalsIgnoreCase("delhome")) {
            // run by player
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
                return true;
            } else {
                
                Player p = (Player) sender;

                if (p.hasPermission("myTeleporter.multihome")) {
                    // Exactly one argument, the home name, is accepted; any other count returns
                    // false.
                    if (args.length == 1) {
                        FileConfiguration cfg = plugin.getConfig();
                        // check for existing home
                        if (!cfg.contains("homes." + p.getName() + "." + args[0])) {
                            p.sendMessage("§cHome §e" + args[0] + "§c don't exists.");
                            return true;
                        }
                        // delete home
                        cfg.set("homes." + p.getName() + "." + args[0], null);
                        // The set to null above removes the whole home subtree (world,
                        // coordinates, yaw, pitch), and saveConfig writes that removal to disk.
                        plugin.saveConfig();
                        // success
                        p.sendMessage("§aHome §e" + args[0] + "§a deleted.");
                        return true;
                    } else return false;

                }
                        
    			// Reached when the player lacks multihome; players with only single-home rights
    			// have no path to delete a home here.
    			return false;
        
            }
        }

		return false;
	}

}
