package console;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the game server that loads the plug-in: it reads plugin.yml, creates and enables
 * the main class, and takes its players, their commands and moves from lines of text (see
 * README.md). main() reads them from standard input and ticks 20 times a second.
 */
public class ConsoleServer implements Server {
	private final PrintStream out;
	private final Map<String, World> worlds = new HashMap<>();
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final BukkitScheduler scheduler = new BukkitScheduler();
	private final CommandSender console;
	private final JavaPlugin plugin;

	/** Loads the plug-in of plugin.yml, with its data under dir/plugins/, and enables it. */
	public ConsoleServer(File dir, PrintStream out) throws Exception {
		this.out = out;
		this.console = out::println;
		Bukkit.setServer(this);
		Logger log = Logger.getLogger("Minecraft");
		log.setUseParentHandlers(false);
		for (Handler handler : log.getHandlers()) {
			log.removeHandler(handler);
		}
		log.addHandler(new Handler() {
			public void publish(LogRecord record) {
				out.println(record.getMessage());
			}

			public void flush() {
			}

			public void close() {
			}
		});
		PluginDescriptionFile description;
		try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
			description = new PluginDescriptionFile(new Yaml().load(in));
		}
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, description, new File(dir, "plugins/" + description.getName()));
		plugin.onEnable();
	}

	/** Handles one line of the console; false once the server has stopped. */
	public boolean handle(String line) {
		String[] words = line.trim().split("\\s+");
		switch (words[0]) {
		case "":
			break;
		case "stop":
			plugin.onDisable();
			return false;
		case "join":
			World world = getWorld(words.length > 2 ? words[2] : "world");
			Location at = words.length > 5
					? new Location(world, Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]), 0, 0)
					: new Location(world, 0, 64, 0, 0, 0);
			players.put(words[1].toLowerCase(), new Player(words[1], at, out));
			out.println(words[1] + " joined the game.");
			break;
		case "perm":
			Player granted = player(words[1]);
			for (String node : Arrays.copyOfRange(words, 2, words.length)) {
				granted.grant(node);
			}
			break;
		case "as":
			dispatch(player(words[1]), words[2], Arrays.copyOfRange(words, 3, words.length));
			break;
		case "move":
			Player mover = player(words[1]);
			mover.walkTo(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
			pluginManager.callEvent(new PlayerMoveEvent(mover));
			break;
		case "respawn":
			Player dead = player(words[1]);
			PlayerRespawnEvent respawn = new PlayerRespawnEvent(dead, new Location(dead.getWorld(), 0, 64, 0, 0, 0));
			pluginManager.callEvent(respawn);
			dead.teleport(respawn.getRespawnLocation());
			break;
		default:
			dispatch(console, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		return true;
	}

	private Player player(String name) {
		Player player = getPlayerExact(name);
		if (player == null) {
			throw new IllegalArgumentException("No player " + name + " is online.");
		}
		return player;
	}

	private void dispatch(CommandSender sender, String label, String[] args) {
		PluginCommand command = plugin.getCommand(label);
		if (command == null) {
			sender.sendMessage("Unknown command.");
		} else if (!command.getExecutor().onCommand(sender, command, label, args)) {
			sender.sendMessage(command.getUsage().replace("<command>", label));
		}
	}

	/** One tick passes: each scheduled task that is due runs. */
	public void tick() {
		scheduler.tick();
	}

	@Override
	public PluginManager getPluginManager() {
		return pluginManager;
	}

	@Override
	public BukkitScheduler getScheduler() {
		return scheduler;
	}

	/** Any name is a world here; it is made when first asked for. */
	@Override
	public World getWorld(String name) {
		return worlds.computeIfAbsent(name, World::new);
	}

	@Override
	public Player getPlayerExact(String name) {
		return players.get(name.toLowerCase());
	}

	@Override
	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	/** Starts in the working directory; reads console lines until "stop" or the end of input. */
	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
		BlockingQueue<String> lines = new LinkedBlockingQueue<>();
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
				for (String line = in.readLine(); line != null; line = in.readLine()) {
					lines.add(line);
				}
			} catch (Exception e) {
				out.println(e);
			}
			lines.add("stop");
		});
		reader.setDaemon(true);
		reader.start();
		ConsoleServer server = new ConsoleServer(new File("."), out);
		// One line at most between two ticks, so that even lines sent at once get a tick each.
		for (boolean running = true; running; Thread.sleep(50)) {
			String line = lines.poll();
			try {
				running = line == null || server.handle(line);
			} catch (RuntimeException e) {
				out.println("Error in \"" + line + "\": " + e);
			}
			server.tick();
		}
	}
}
