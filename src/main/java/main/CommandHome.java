/*
 * Teleports a player to a saved home: a named one with the multihome permission, or the single
 * home stored under the key home with singlehome. Both paths follow the same sequence: check the
 * home exists, let myTeleporter.* holders teleport at once, otherwise enforce a cooldown, announce
 * any delay, then schedule the teleport on the main server thread. The static maps, keyed by
 * player name, hold the last use time, the location at request time and the scheduled task ID, and
 * every instance of this class shares them. Coordinates are read from the world, x, y, z, yaw and
 * pitch keys written by the sethome command.
 */
package main;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

// teleport home
public class CommandHome implements CommandExecutor {
    private myTeleporter plugin;

    public CommandHome(myTeleporter plugin) {
        this.plugin = plugin;
    }

    /**
     * Last use time in milliseconds for each player name; the cooldown check reads it and it is
     * written when a teleport is scheduled.
     */
    static HashMap<String, Long> cd = new HashMap<>();
    /**
     * Player location captured just before a teleport is scheduled, keyed by name; each new
     * request replaces the previous entry.
     */
    static HashMap<String, Location> pLoc = new HashMap<>();
    /**
     * Scheduler task ID of each player's most recently scheduled teleport; a new request replaces
     * the previous entry.
     */
    static HashMap<String, Integer> taskIDs = new HashMap<>();

    public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {

        if (cmd.getName().equalsIgnoreCase("home")) {
            // run by player
            if (!(sender instanceof Player)) {
                sender.sendMessage("This command can only be run by a player.");
                return true;
            }

            // Final so the delayed Runnable below can capture the player.
            final Player p = (Player) sender;
            final FileConfiguration cfg = plugin.getConfig();

            // allow teleport to multihome
            if (p.hasPermission("myTeleporter.multihome")) {

                // command
                if (args.length == 1) {
                    // check for existing home
                    if (!cfg.contains("homes." + p.getName() + "." + args[0])) {
                        // The check is against the named path under this player's homes; a missing
                        // name is reported and nothing is scheduled or recorded.
                        p.sendMessage("§cHome §e" + args[0] + "§c don't exists.");
                        return true;
                    }

                    // Holders of myTeleporter.* skip the cooldown and the delay and are never
                    // written to cd, so their uses never start a cooldown.
                    if (p.hasPermission("myTeleporter.*")) {
                        // teleport to home
                        p.teleport(new Location(Bukkit.getWorld(cfg.getString("homes." + p.getName() + "." + args[0] + ".world")),
                                cfg.getDouble("homes." + p.getName() + "." + args[0] + ".x"),
                                cfg.getDouble("homes." + p.getName() + "." + args[0] + ".y"),
                                cfg.getDouble("homes." + p.getName() + "." + args[0] + ".z"),
                                (float) cfg.getDouble("homes." + p.getName() + "." + args[0] + ".yaw"),
                                (float) cfg.getDouble("homes." + p.getName() + "." + args[0] + ".pitch")));
                        // success
                        p.sendMessage("§aTeleported to your home §e" + args[0] + "§a.");
                        return true;
                    }

                    // check for cooldown
                    int cooldown = cfg.getInt("Home.Home-Cooldown");
                    // The cooldown is configured in seconds and compared in milliseconds. Example:
                    // cooldown 30, last use at 1000000, now 1010000. Then 1000000 + 30000 =
                    // 1030000 is still later than now, so 20000 ms remain and the player is told
                    // 20 seconds.
                    long time = System.currentTimeMillis();
                    if (cd.containsKey(p.getName())) {
                        long lastUsage = cd.get(p.getName());
                        if (lastUsage + (cooldown * 1000) > time) {
                            // Integer division truncates, so 1500 ms left is reported as 1 second.
                            int restZeit = (int) ((lastUsage + (cooldown * 1000)) - time) / 1000;
                            p.sendMessage("§cPlease wait another §e" + restZeit + "§c second(s).");
                            return true;
                        }
                    }

                    // Delay in seconds. Only a positive value sends the warning message; the
                    // teleport is scheduled either way.
                    final int homedelay = plugin.getConfig().getInt("Home.Home-Delay");
                    if (homedelay > 0) {
                        // Here this flag only chooses which of the two messages is sent.
                        if (plugin.getConfig().getBoolean("Teleportation.Cancel-Teleportation-On-Player-Move")) {
                            // PLAYER DON'T MOVE teleportation in x period
                            p.sendMessage("§aDon't move! You will be teleported to your home §e" + args[0] +
                                    "§a in §e" + homedelay + "§a second(s).");
                        } else {
                            // teleportation in x period
                            p.sendMessage("§aYou will be teleported to your home §e" + args[0] + "§a in §e" +
                                    homedelay + "§a second(s).");
                        }
                    }

                    // The location at request time is stored before the task is created.
                    pLoc.put(p.getName(), p.getLocation());
                    // The task runs on the main server thread after homedelay * 20 ticks, at 20
                    // ticks per second, so a delay of 3 gives 60 ticks. It fetches the config
                    // again when it runs, so it uses the home's stored values at teleport time.
                    int taskID = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            FileConfiguration cfg = plugin.getConfig();
                            // teleport to home
                            p.teleport(new Location(Bukkit.getWorld(cfg.getString("homes." + p.getName() + "." + args[0] +
                                            ".world")),
                                    cfg.getDouble("homes." + p.getName() + "." + args[0] + ".x"),
                                    cfg.getDouble("homes." + p.getName() + "." + args[0] + ".y"),
                                    cfg.getDouble("homes." + p.getName() + "." + args[0] + ".z"),
                                    (float) cfg.getDouble("homes." + p.getName() + "." + args[0] + ".yaw"),
                                    (float) cfg.getDouble("homes." + p.getName() + "." + args[0] + ".pitch")));
                            // success
                            p.sendMessage("§aTeleported to your home §e" + args[0] + "§a.");
                        }
                    }, homedelay * 20);

                    // The cooldown starts when the teleport is scheduled, not when it happens.
                    // With delay 5 and cooldown 30, the next use is allowed 30 seconds after the
                    // request.
                    cd.put(p.getName(), time);
                    taskIDs.put(p.getName(), taskID);
                    return true;
                } else {
                    // Multihome players must name exactly one home; any other argument count only
                    // gets this hint.
                    p.sendMessage("/home <homename>");
                    return true;
                }

                // teleport to single home
            } else if (p.hasPermission("myTeleporter.singlehome") && !p.hasPermission("myTeleporter.multihome")) {

                // command
                if (args.length == 0) {
                    // check for home
                    if (!cfg.contains("homes." + p.getName() + ".home")) {
                        // Single-home data lives under the fixed key homes.<player>.home, so only
                        // that path is checked.
                        p.sendMessage("§cThere is no home-point set.");
                        return true;
                    }

                    // Same instant bypass for myTeleporter.* holders as in the named-home branch.
                    if (p.hasPermission("myTeleporter.*")) {
                        // teleport to home
                        p.teleport(new Location(Bukkit.getWorld(cfg.getString("homes." + p.getName() + ".home.world")),
                                cfg.getDouble("homes." + p.getName() + ".home.x"),
                                cfg.getDouble("homes." + p.getName() + ".home.y"),
                                cfg.getDouble("homes." + p.getName() + ".home.z"),
                                (float) cfg.getDouble("homes." + p.getName() + ".home.yaw"),
                                (float) cfg.getDouble("homes." + p.getName() + ".home.pitch")));
                        // success
                        p.sendMessage("§aTeleported to your home.");
                        return true;
                    }

                    // check for cooldown
                    int cooldown = cfg.getInt("Home.Home-Cooldown");
                    // Cooldown and delay follow the same rules and config keys as the named-home
                    // branch.
                    long time = System.currentTimeMillis();
                    if (cd.containsKey(p.getName())) {
                        long lastUsage = cd.get(p.getName());
                        if (lastUsage + (cooldown * 1000) > time) {
                            int restZeit = (int) ((lastUsage + (cooldown * 1000)) - time) / 1000;
                            p.sendMessage("§cPlease wait another §e" + restZeit + "§c second(s).");
                            return true;
                        }
                    }

                    final int homedelay = plugin.getConfig().getInt("Home.Home-Delay");
                    if (homedelay > 0) {
                        if (plugin.getConfig().getBoolean("Teleportation.Cancel-Teleportation-On-Player-Move")) {
                            // PLAYER DON'T MOVE teleportation in x period
                            p.sendMessage("§aDon't move! You will be teleported to your home in " +
                                    "§e" + homedelay + "§a second(s).");
                        } else {
                            // teleportation in x period
                            p.sendMessage("§aYou will be teleported to your home in " +
                                    "§e" + homedelay + "§a second(s).");
                        }
                    }

                    pLoc.put(p.getName(), p.getLocation());
                    // Unlike the named-home task, this one reads from the cfg captured when the
                    // command ran rather than fetching the config again.
                    int taskID = plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {
                        public void run() {
                            // teleport to home
                            p.teleport(new Location(Bukkit.getWorld(cfg.getString("homes." + p.getName() + ".home.world")),
                                    cfg.getDouble("homes." + p.getName() + ".home.x"),
                                    cfg.getDouble("homes." + p.getName() + ".home.y"),
                                    cfg.getDouble("homes." + p.getName() + ".home.z"),
                                    (float) cfg.getDouble("homes." + p.getName() + ".home.yaw"),
                                    (float) cfg.getDouble("homes." + p.getName() + ".home.pitch")));
                            // success
                            p.sendMessage("§aTeleported to your home.");
                        }
                    }, homedelay * 20);

                    cd.put(p.getName(), time);
                    taskIDs.put(p.getName(), taskID);
                    return true;
                } else {
                    // Single-home players take no arguments; any argument only gets this hint.
                    p.sendMessage("/home");
                    return true;
                }

                // don't allow to teleport to home
            } else {
                // Reached when the player has neither the multihome nor the singlehome permission.
                p.sendMessage("You don't have the permission to perform this command.");
                return true;
            }

        }

        // Only reached for a command name other than home.
        return false;
    }

}
