/*
 * Saves the player's current position as a home in the plugin config. Single-home players store it
 * under homes.<player>.home and multihome players under homes.<player>.<name>. Each home is stored
 * as the world name, x, y, z, yaw and pitch, the keys the home command reads back. Single-home
 * players must confirm an overwrite with the argument new. Multihome players are refused a
 * duplicate name and are held to the Home.Maximum-Allowed-Homes limit. Every branch sends a reply
 * and returns true for the sethome command.
 */
package main;

import java.util.Set;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

// create home
public class CommandSethome implements CommandExecutor {
    private myTeleporter plugin;
    
    public CommandSethome(myTeleporter plugin) {
        this.plugin = plugin;
    }
    
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {

        if(cmd.getName().equalsIgnoreCase("sethome")) {
            // run by player
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
                return true;
            } else {
                
                Player p = (Player) sender;
                FileConfiguration cfg = plugin.getConfig();

                // create single home
                if (p.hasPermission("myTeleporter.singlehome") && !p.hasPermission("myTeleporter.multihome")) {
                    
                    // command
                    if (args.length > 1) {
                        // More than one argument is never valid for a single home.
                        p.sendMessage("/sethome");
                        return true;
                    }
                    
                    // create home
                    if (args.length == 0) {

                        // check for existing home
                        if (cfg.contains("homes." + p.getName())) {
                            // Any data under the player's homes path counts as an existing home,
                            // so a plain /sethome only creates a home when nothing is stored yet.
                            p.sendMessage("§cYou already have a home! Confirm you want to overwrite it " +
                                    "with: §e/sethome new");
                            return true;
                        }

                        // create home
                        Location loc = p.getLocation();
                        // The world is stored by name so the home command can resolve it with
                        // Bukkit.getWorld when teleporting.
                        cfg.set("homes." + p.getName() + ".home.world", p.getWorld().getName());
                        cfg.set("homes." + p.getName() + ".home.x", loc.getX());
                        cfg.set("homes." + p.getName() + ".home.y", loc.getY());
                        cfg.set("homes." + p.getName() + ".home.z", loc.getZ());
                        cfg.set("homes." + p.getName() + ".home.yaw", loc.getYaw());
                        cfg.set("homes." + p.getName() + ".home.pitch", loc.getPitch());
                        // The six sets above only change the config in memory; saveConfig writes
                        // them all to disk together.
                        plugin.saveConfig();
                        // success
                        p.sendMessage("§aHome succesfully created.");
                        return true;
                    }
                    
                    // overwrite home
                    if (args[0].equalsIgnoreCase("new")) {
                        
                        // The overwrite only proceeds when a home already exists. With nothing
                        // stored, /sethome new prints the usage hint, and a plain /sethome creates
                        // the home instead.
                        if (cfg.contains("homes." + p.getName())) {
                            // re-create home
                            Location loc = p.getLocation();
                            cfg.set("homes." + p.getName() + ".home.world", p.getWorld().getName());
                            cfg.set("homes." + p.getName() + ".home.x", loc.getX());
                            cfg.set("homes." + p.getName() + ".home.y", loc.getY());
                            cfg.set("homes." + p.getName() + ".home.z", loc.getZ());
                            cfg.set("homes." + p.getName() + ".home.yaw", loc.getYaw());
                            cfg.set("homes." + p.getName() + ".home.pitch", loc.getPitch());
                            plugin.saveConfig();
                            // success
                            p.sendMessage("§aYour new home was set.");
                            return true;
                        } else {
                            p.sendMessage("/sethome");
                            return true;
                        }
                    } else {
                        // A single argument other than new (compared ignoring case) only shows the
                        // usage hint.
                        p.sendMessage("/sethome");
                        return true;
                    }
                } 
                
                // create multihome
                else if (p.hasPermission("myTeleporter.multihome")) {
                    // Multihome needs exactly one argument, the home name.
                    if (args.length == 1) {
                        // check for existing home
                        if (cfg.isConfigurationSection("homes." + p.getName() + "." + args[0])) {
                            // Names are unique per player, so an existing home is never
                            // overwritten here.
                            p.sendMessage("§cThere is already a home called §e" + args[0] + "§c for player §e" + p.getName() + "§c.");
                            return true;
                        }
                        
                        // check for maximum homes
                        if (cfg.isConfigurationSection("homes." + p.getName())) {
                            // list all homes
                            Set<?> einzel = cfg.getConfigurationSection("homes." + p.getName()).getKeys(false);
                            // The count is the number of direct child keys, which are the player's
                            // existing home names.
                            Object[]  gesamt = einzel.toArray();
                            
                            // A limit of -1 or lower disables the check. Otherwise creation is
                            // refused when the count has reached the limit and the name is new, or
                            // when the count is already above the limit. With limit 3 and homes a,
                            // b and c, a new home d is refused; with limit 3 and two homes, a
                            // third is allowed.
                            if (cfg.getInt("Home.Maximum-Allowed-Homes") > -1 && (gesamt.length == cfg.getInt("Home.Maximum-Allowed-Homes") && !cfg.isConfigurationSection("homes." + p.getName() + "." + args[0]) || gesamt.length > cfg.getInt("Home.Maximum-Allowed-Homes"))) {
                                p.sendMessage("§cToo many homes!");
                                p.sendMessage("§cPlease delete one of your current homes.");
                                
                                // The current names are listed in the same way as the homelist
                                // command: comma-separated with a final full stop.
                                String list = "";
                                for (int i = 0; i < gesamt.length; i++) {
                                    if ((i + 1) == gesamt.length) list = list + "§e" + gesamt[i] + "§f.";
                                    else list = list + "§e" + gesamt[i] + "§f, ";
                                }
                                p.sendMessage("§aYour homes§f: " + list);
                                return true;
                            }
                        }
                    
                        // create home
                        Location loc = p.getLocation();
                        // Writing under a new name creates the section that later
                        // isConfigurationSection checks find.
                        cfg.set("homes." + p.getName() + "." + args[0] + ".world", p.getWorld().getName());
                        cfg.set("homes." + p.getName() + "." + args[0] + ".x", loc.getX());
                        cfg.set("homes." + p.getName() + "." + args[0] + ".y", loc.getY());
                        cfg.set("homes." + p.getName() + "." + args[0] + ".z", loc.getZ());
                        cfg.set("homes." + p.getName() + "." + args[0] + ".yaw", loc.getYaw());
                        cfg.set("homes." + p.getName() + "." + args[0] + ".pitch", loc.getPitch());
                        plugin.saveConfig();
                        // success
                        p.sendMessage("§aHome §e" + args[0] + "§a successfully created.");
                        return true;
                    } else {
                        p.sendMessage("/sethome <homename>");
                        return true;
                    }
                    
                } else {
                    // Reached when the player has neither the singlehome nor the multihome
                    // permission.
                    p.sendMessage("You don't have the permission to perform this command.");
                    return true;
                }
            }
        }

		return false;
	}

}
