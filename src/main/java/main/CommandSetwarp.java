/*
 * Handles the setwarp command. A player with myTeleporter.setwarp saves their current world name,
 * coordinates, yaw and pitch under warps.<name> in the plugin config, the section layout the
 * delwarp command checks for. Console senders are refused. A wrong argument count or a missing
 * permission returns false, so Bukkit prints the usage.
 */
package main;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

// create warp
public class CommandSetwarp implements CommandExecutor {
    private myTeleporter plugin;
    
    public CommandSetwarp(myTeleporter plugin) {
        this.plugin = plugin;
    }
    
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {

        if(cmd.getName().equalsIgnoreCase("setwarp")) {
            // run by player
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
                return true;
            } else {
                // The argument count is checked before the permission, so any count other than one
                // returns false even for players without the permission.
                if (args.length != 1) {
                    return false;
                } else {
                    
                    Player p = (Player) sender;

                    if (p.hasPermission("myTeleporter.setwarp")) {
                        FileConfiguration cfg = plugin.getConfig();
                        
                        // create warp
                        Location loc = p.getLocation();
                        // cfg.set replaces existing values, so reusing a warp name moves that warp
                        // to the current position without a prompt.
                        cfg.set("warps." + args[0] + ".world", p.getWorld().getName());
                        cfg.set("warps." + args[0] + ".x", loc.getX());
                        cfg.set("warps." + args[0] + ".y", loc.getY());
                        cfg.set("warps." + args[0] + ".z", loc.getZ());
                        cfg.set("warps." + args[0] + ".yaw", loc.getYaw());
                        cfg.set("warps." + args[0] + ".pitch", loc.getPitch());
                        // Writes the new or replaced warp to disk right after the six values are
                        // set in memory.
                        plugin.saveConfig();
                        // success
                        p.sendMessage("§aWarp §e" + args[0] + "§a created.");
                        return true;
                    }

                }
            }
        }

		// Reached when the command name differs or the player lacks the setwarp permission.
		return false;
	}


}
