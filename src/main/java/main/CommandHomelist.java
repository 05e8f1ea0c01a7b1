/*
 * Lists the homes of a player who has the multihome permission. It takes the home names as the
 * direct child keys of homes.<player> in the plugin config and sends them as one comma-separated
 * line. Console senders are refused. Extra arguments or a missing permission return false, so
 * Bukkit shows the usage.
 */
package main;

import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

// homelist
public class CommandHomelist implements CommandExecutor {
    private myTeleporter plugin;
    
    public CommandHomelist(myTeleporter plugin) {
        this.plugin = plugin;
    }
    
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {

        if(cmd.getName().equalsIgnoreCase("homelist")) {
            // run by player
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
                return true;
            } else {
                
                Player p = (Player) sender;

                if (p.hasPermission("myTeleporter.multihome")) {
                    if (args.length == 0) {
                        try {
                            // list all homes
                            String list = "";
                            // getKeys(false) gives only the home names, not their world and
                            // coordinate subkeys. When the player has no homes section,
                            // getConfigurationSection returns null, and the resulting
                            // NullPointerException is answered below as no homes.
                            Set<?> einzel = plugin.getConfig().getConfigurationSection("homes." + p.getName()).getKeys(false);
                            Object[]  gesamt = einzel.toArray();
                            // Every name but the last is followed by a comma and the last by a
                            // full stop. For example, base and mine give "base, mine." with colour
                            // codes around each name.
                            for (int i = 0; i < gesamt.length; i++) {
                                if ((i + 1) == gesamt.length) list = list + "§e" + gesamt[i] + "§f.";
                                else list = list + "§e" + gesamt[i] + "§f, ";
                            }

                            // A section that exists but has no keys leaves list empty and gets the
                            // same reply as having no section.
                            if (list == "") {
                                p.sendMessage("§cNo homes found.");
                                return true;
                            }
                            p.sendMessage("§aYour homes§f: " + list);
                            
                            return true;
                        } catch(NullPointerException e) {
                            // no home
                            p.sendMessage("§cNo homes found.");
                            return true;
                        }
                    } else return false;

                }
                
    			return false;
            }
        }

		return false;
	}

}
