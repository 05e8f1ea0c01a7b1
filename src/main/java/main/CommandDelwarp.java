/*
 * Handles the delwarp command from both console and players by removing the named section under
 * warps in the plugin config and saving it. Console senders need no permission and get a
 * plain-text usage line on a bad argument count. Players need myTeleporter.delwarp and get
 * colour-coded replies. A warp only counts as existing when its path is a configuration section,
 * which is the layout the setwarp command writes.
 */
package main;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

// delete warp
public class CommandDelwarp implements CommandExecutor {
    private myTeleporter plugin;
    
    public CommandDelwarp(myTeleporter plugin) {
        this.plugin = plugin;
    }
    
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {

        if(cmd.getName().equalsIgnoreCase("delwarp")) {
            
            // Fetched once before the sender split because both the console and player paths read
            // and write the same config.
            FileConfiguration cfg = plugin.getConfig();
            
            // run by console
            if (!(sender instanceof Player)) {
                if (args.length != 1) {
                    sender.sendMessage("usage: delwarp <warpname>");
                    return true;
                } else {
                    // check for existing warp
                    if (!cfg.isConfigurationSection("warps." + args[0])) {
                        // isConfigurationSection is false for a path that is missing, so an
                        // unknown warp name ends here without changing the config.
                        sender.sendMessage("Warp " + args[0] + " don't exists.");
                        return true;
                    } else {
                        // delete warp
                        cfg.set("warps." + args[0], null);
                        // Persists the removal immediately, so the warp is gone from the saved
                        // file as well as from memory.
                        plugin.saveConfig();
                        // success
                        sender.sendMessage("Warp " + args[0] + " deleted.");
                        return true;
                    }
                }
            // run by player
            } else {
                
                Player p = (Player) sender;

                // Without the delwarp permission this block is skipped and the method falls
                // through to return false.
                if (p.hasPermission("myTeleporter.delwarp")) {

                    // delete warp
                    if (args.length == 1) {
                        // check for existing warp
                        if (!cfg.isConfigurationSection("warps." + args[0])) {
                            p.sendMessage("§cWarp §e" + args[0] + "§c don't exists.");
                            return true;
                        } else {
                            // delete warp
                            cfg.set("warps." + args[0], null);
                            plugin.saveConfig();
                            // success
                            p.sendMessage("§aWarp §e" + args[0] + "§a deleted.");
                        }
                        
                    } else return false;
                        
                    // Reached only after a successful delete; the not-found case has already
                    // returned above.
                    return true;
        
                }
                
            }
        }

		return false;
	}

}
