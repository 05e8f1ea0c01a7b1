/*
 * Plugin entry point: on enable it starts metrics, fills in and prunes the config, registers
 * itself as an event listener and binds each command name to its executor, which all use this
 * plugin's config. That config holds warps, per-world spawns and per-player homes. Two listeners
 * complete the teleport commands. Respawn places players at their world's stored spawn, and
 * movement cancels pending delayed warp, spawn or home teleports through the static maps those
 * command classes fill.
 */
package main;

import java.io.IOException;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class myTeleporter extends JavaPlugin implements Listener {
	
	Logger log = Logger.getLogger("Minecraft");
	
	@Override
	public void onEnable() {
		// A failure to start metrics is swallowed, so the plugin still enables.
		try {
		    Metrics metrics = new Metrics(this);
		    metrics.start();
		} catch (IOException e) {
		}
		
		// Runs before command registration, so the defaults are saved and present before any
		// command can run.
		loadConfig();
		
		getServer().getPluginManager().registerEvents(this, this);
		
		this.getCommand("setwarp").setExecutor(new CommandSetwarp(this));
		this.getCommand("warp").setExecutor(new CommandWarp(this));
		this.getCommand("delwarp").setExecutor(new CommandDelwarp(this));
		this.getCommand("warplist").setExecutor(new CommandWarplist(this));
		this.getCommand("setspawn").setExecutor(new CommandSetspawn(this));
		this.getCommand("spawn").setExecutor(new CommandSpawn(this));
		this.getCommand("sethome").setExecutor(new CommandSethome(this));
		this.getCommand("home").setExecutor(new CommandHome(this));
		this.getCommand("homelist").setExecutor(new CommandHomelist(this));
		this.getCommand("delhome").setExecutor(new CommandDelhome(this));
		this.getCommand("myTeleporter").setExecutor(new CommandmyTeleporterReload(this));
		this.getCommand("teleport").setExecutor(new CommandTeleport(this));
		this.getCommand("teleportall").setExecutor(new CommandTeleportAll(this));
		this.getCommand("teleportto").setExecutor(new CommandTeleportTo(this));
		
		log.info("[" + this.getDescription().getName() + "]" + " v" + this.getDescription().getVersion() + " by ExampleAuthor enabled.");
	}
	
	@Override
	public void onDisable() {
		log.info("[" + this.getDescription().getName() + "]" + " v" + this.getDescription().getVersion() + " by ExampleAuthor disabled.");
	}
	
	public void loadConfig() {
		FileConfiguration cfg = getConfig();
		cfg.addDefault("Spawn.Spawn-Delay", 0); //in seconds.
		cfg.addDefault("Spawn.Spawn-Cooldown", 30); //in seconds.
		cfg.addDefault("Warp.Warp-Delay", 0); //in seconds.
		cfg.addDefault("Warp.Warp-Cooldown", 30); //in seconds.
		cfg.addDefault("Home.Home-Delay", 0); //in seconds.
		cfg.addDefault("Home.Home-Cooldown", 30); //in seconds.
		cfg.addDefault("Home.Maximum-Allowed-Homes", 3); //disabled if value: -1.
		cfg.addDefault("Home.Automatically-Delete-Of-Excess-Homes", false);
		cfg.addDefault("Teleportation.Cancel-Teleportation-On-Player-Move", true);
		// copyDefaults makes the defaults above part of the config, so saveConfig writes any
		// missing setting to the file while values already set stay.
		cfg.options().copyDefaults(true);
		if (cfg.getBoolean("Home.Automatically-Delete-Of-Excess-Homes") == true) {
			int maxhomes = cfg.getInt("Home.Maximum-Allowed-Homes");
			// Pruning runs only when enabled and only if a homes section exists. A limit of -1 or
			// lower turns it off, and a limit of 0 removes every home.
			if (maxhomes > -1 && cfg.getConfigurationSection("homes") != null) {
				Set<?> einzel = cfg.getConfigurationSection("homes").getKeys(false);
				Object[] gesamt = einzel.toArray();
				for (int i = 0; i < gesamt.length; i++) {
					Set<?> playerhomes = cfg.getConfigurationSection("homes."+gesamt[i]).getKeys(false);
					Object[] playerhome = playerhomes.toArray();
					// Removes the first excess keys in the order getKeys returns them. Example: a
					// limit of 3 with homes a, b, c, d, e gives an excess of 2. j=2 clears b and
					// j=1 clears a, leaving c, d, e. At or under the limit the excess is not
					// positive and nothing is removed.
					int excess = playerhome.length - maxhomes;
					for (int j = excess; j > 0; j--) {
						// Setting a path to null deletes that home's whole section.
						cfg.set("homes." + gesamt[i] + "." + playerhome[j-1], null);
					}
				}
			}
		}
		// Persists both the copied defaults and any pruned homes.
		saveConfig();
	}
	
	public void reloadPlugin() {
		FileConfiguration cfg = getConfig();
		cfg.set("Spawn.Spawn-Delay", cfg.getInt("Spawn.Spawn-Delay"));
		cfg.set("Spawn.Spawn-Cooldown", cfg.getInt("Spawn.Spawn-Cooldown"));
		cfg.set("Warp.Warp-Delay", cfg.getInt("Warp.Warp-Delay"));
		cfg.set("Warp.Warp-Cooldown", cfg.getInt("Warp.Warp-Cooldown"));
		cfg.set("Home.Home-Delay", cfg.getInt("Home.Home-Delay"));
		cfg.set("Home.Home-Cooldown", cfg.getInt("Home.Home-Cooldown"));
		cfg.set("Home.Maximum-Allowed-Homes", cfg.getInt("Home.Maximum-Allowed-Homes"));
		cfg.set("Home.Automatically-Delete-Of-Excess-Homes", cfg.getBoolean("Home.Automatically-Delete-Of-Excess-Homes"));
		cfg.set("Teleportation.Cancel-Teleportation-On-Player-Move", cfg.getBoolean("Teleportation.Cancel-Teleportation-On-Player-Move"));
		// reloadConfig rereads the file from disk into a fresh config. loadConfig then re-adds
		// defaults, reapplies home pruning and saves.
		reloadConfig();
		loadConfig();
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
    public void onPlayerRespawn(PlayerRespawnEvent e) {
		Player p = e.getPlayer();
		FileConfiguration cfg = getConfig();
		// Respawn goes to the stored spawn of the world the player is in. A world without a
		// spawn keeps the server's own respawn location.
		if (!cfg.contains("spawns."+p.getWorld().getName())) {
			return;
		}
		// The world comes from where the player is when the event fires, so the stored entry needs
		// only coordinates and rotation. Yaw and pitch are read as doubles and narrowed to float.
		e.setRespawnLocation(new Location(e.getPlayer().getWorld(), cfg.getDouble("spawns."+p.getWorld().getName()+".x"), cfg.getDouble("spawns."+p.getWorld().getName()+".y"), cfg.getDouble("spawns."+p.getWorld().getName()+".z"), (float) cfg.getDouble("spawns."+p.getWorld().getName()+".yaw"), (float) cfg.getDouble("spawns."+p.getWorld().getName()+".pitch")));
	}
	
	@EventHandler(priority = EventPriority.NORMAL)
	public void onPlayerMove(PlayerMoveEvent e)
	{
	    FileConfiguration cfg = getConfig();
	    // When this setting is off the listener does nothing, so pending teleports always
	    // complete.
	    if (cfg.getBoolean("Teleportation.Cancel-Teleportation-On-Player-Move") == true) {
		    Player p = e.getPlayer();
		    BukkitScheduler task = getServer().getScheduler();
		    Location loc = p.getLocation();
		    double locx = loc.getX();
		    double locy = loc.getY();
		    double locz = loc.getZ();
		    
		    if (CommandWarp.pLoc.containsKey(p.getName()) == true) {
			    Location locaktuell = CommandWarp.pLoc.get(p.getName());
			    double locxaktuell = locaktuell.getX();
			    double locyaktuell = locaktuell.getY();
			    double loczaktuell = locaktuell.getZ();
			    // Only x, y and z are compared, and exactly. Turning the head keeps the teleport,
			    // while any change of position cancels it.
			    if (locx != locxaktuell || locy != locyaktuell || locz != loczaktuell) {
			    	// Cancels only a task still waiting to run. Removing the cooldown entry as
			    	// well lets the player issue the command again without waiting.
			    	if (task.isQueued(CommandWarp.taskIDs.get(p.getName())) == true && CommandWarp.taskIDs.containsKey(p.getName()) == true) {
			    	    task.cancelTask(CommandWarp.taskIDs.get(p.getName()));
			    	    CommandWarp.taskIDs.remove(p.getName());
			    	    CommandWarp.pLoc.remove(p.getName());
			    	    CommandWarp.cd.remove(p.getName());
			    	    p.sendMessage("§cYou moved! Teleportation cancelled.");
			    	}
			    }
		    }
		    // Same check for a pending spawn teleport. Each command keeps its own maps, so a warp,
		    // a spawn and a home can be pending and cancelled independently.
		    if (CommandSpawn.pLoc.containsKey(p.getName()) == true) {
			    Location locaktuell = CommandSpawn.pLoc.get(p.getName());
			    double locxaktuell = locaktuell.getX();
			    double locyaktuell = locaktuell.getY();
			    double loczaktuell = locaktuell.getZ();
			    if (locx != locxaktuell || locy != locyaktuell || locz != loczaktuell) {
			    	if (task.isQueued(CommandSpawn.taskIDs.get(p.getName())) == true && CommandSpawn.taskIDs.containsKey(p.getName()) == true) {
			    	    task.cancelTask(CommandSpawn.taskIDs.get(p.getName()));
			    	    CommandSpawn.taskIDs.remove(p.getName());
			    	    CommandSpawn.pLoc.remove(p.getName());
			    	    CommandSpawn.cd.remove(p.getName());
			    	    p.sendMessage("§cYou moved! Teleportation cancelled.");
			    	}
			    }
		    }
		    // Same check for a pending home teleport.
		    if (CommandHome.pLoc.containsKey(p.getName()) == true) {
			    Location locaktuell = CommandHome.pLoc.get(p.getName());
			    double locxaktuell = locaktuell.getX();
			    double locyaktuell = locaktuell.getY();
			    double loczaktuell = locaktuell.getZ();
			    if (locx != locxaktuell || locy != locyaktuell || locz != loczaktuell) {
			    	if (task.isQueued(CommandHome.taskIDs.get(p.getName())) == true && CommandHome.taskIDs.containsKey(p.getName()) == true) {
			    	    task.cancelTask(CommandHome.taskIDs.get(p.getName()));
			    	    CommandHome.taskIDs.remove(p.getName());
			    	    CommandHome.pLoc.remove(p.getName());
			    	    CommandHome.cd.remove(p.getName());
			    	    p.sendMessage("§cYou moved! Teleportation cancelled.");
			    	}
			    }
		    }
	    }
	}
}
