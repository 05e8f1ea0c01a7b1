/*
 * Integration tests that start a ConsoleServer in a temporary directory, feed it console lines
 * such as join, perm, as, move and respawn, and compare everything it printed with the expected
 * text. Scheduled teleports are driven by ticking the server by hand, at 20 ticks to a second of
 * delay, and config.yml is read back from disk to check what the commands stored. Config edits are
 * made on the file and then applied through the reload command, or by starting a new server on the
 * same directory.
 */
package main;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import console.ConsoleServer;

/** Each test drives the console server, which loads the plug-in from plugin.yml as the start does. */
class MyTeleporterTest {
	/**
	 * A fresh directory per test, so each test gets its own plugins/myTeleporter/config.yml
	 * written with the defaults.
	 */
	@TempDir
	Path dir;
	/**
	 * Collects everything the server and the plug-in print; run() drains it.
	 */
	private final ByteArrayOutputStream output = new ByteArrayOutputStream();
	private ConsoleServer server;
	private String started;

	@BeforeEach
	void start() throws Exception {
		// The cooldown, position and task maps of CommandWarp, CommandSpawn and CommandHome are
		// static and would carry over from the previous test, so they are emptied first.
		for (Map<String, ?> map : List.of(CommandWarp.cd, CommandWarp.pLoc, CommandWarp.taskIDs, CommandSpawn.cd,
				CommandSpawn.pLoc, CommandSpawn.taskIDs, CommandHome.cd, CommandHome.pLoc, CommandHome.taskIDs)) {
			map.clear();
		}
		server = new ConsoleServer(dir.toFile(), new PrintStream(output, true, StandardCharsets.UTF_8));
		// Keeps what was printed while the plug-in was enabled, which the first test checks.
		started = run();
	}

	/** Hands each line to the console and returns what was printed since the last call. */
	private String run(String... lines) {
		for (String line : lines) {
			server.handle(line);
		}
		// The buffer is reset after reading so each call returns only new output; with no lines,
		// the call just collects what ticks or a restart printed.
		String printed = output.toString(StandardCharsets.UTF_8);
		output.reset();
		return printed;
	}

	/**
	 * Each tick lets the scheduled tasks that are due run, and then the printed output is
	 * returned.
	 */
	private String ticks(int count) {
		for (int i = 0; i < count; i++) {
			server.tick();
		}
		return run();
	}

	private Path configFile() {
		return dir.resolve("plugins/myTeleporter/config.yml");
	}

	private String config() throws IOException {
		return Files.readString(configFile());
	}

	/** Edits config.yml on disk and reloads it from the console, as an admin does. */
	private void setConfig(String from, String to) throws IOException {
		// String.replace changes every occurrence, so a fragment such as -Delay: 0 edits all
		// matching keys at once.
		Files.writeString(configFile(), config().replace(from, to));
		// The reload must succeed, or the edit would not reach the running plug-in.
		assertEquals("myTeleporter reloaded.\n", run("myTeleporter reload"));
	}

	@Test
	void startWritesTheDefaultsBindsEveryCommandAndStops() throws IOException {
		assertEquals("[myTeleporter] v1.0 by ExampleAuthor enabled.\n", started);
		assertTrue(config().contains("Warp:\n  Warp-Delay: 0\n  Warp-Cooldown: 30\n"));
		assertTrue(config().contains("Teleportation:\n  Cancel-Teleportation-On-Player-Move: true\n"));
		for (String command : List.of("setwarp", "warp", "setspawn", "spawn", "sethome", "home", "homelist", "delhome",
				"teleport", "teleportall", "teleportto")) {
			assertEquals("This command can only be run by a player.\n", run(command));
		}
		// These commands accept the console, so the wrong arguments here make them return false
		// and the server print their usage.
		assertEquals("usage: delwarp <warpname>\n", run("delwarp"));
		assertEquals("usage: warplist\n", run("warplist all"));
		assertEquals("/myTeleporter reload\n", run("myTeleporter"));
		// stop disables the plug-in and makes handle return false.
		assertFalse(server.handle("stop"));
		assertEquals("[myTeleporter] v1.0 by ExampleAuthor disabled.\n", run());
	}

	@Test
	void setwarpStoresThePlayersPosition() throws IOException {
		run("join Alice world 1.5 70 -3", "perm Alice myTeleporter.setwarp");
		assertEquals("[Alice] §aWarp §emarket§a created.\n", run("as Alice setwarp market"));
		// Coordinates are stored as doubles, so 70 reads back as 70.0.
		assertTrue(config().contains("warps:\n  market:\n    world: world\n    x: 1.5\n    y: 70.0\n    z: -3.0\n"));
	}

	@Test
	void warpWaitsItsDelayThenRefusesUntilTheCooldownEnds() throws IOException {
		run("join Alice", "perm Alice myTeleporter.setwarp myTeleporter.warp", "as Alice setwarp market", "move Alice 10 64 10");
		setConfig("Warp-Delay: 0", "Warp-Delay: 3");
		assertEquals("[Alice] §aDon't move! You will be warped in §e3§a second(s).\n", run("as Alice warp market"));
		// A 3 second delay is 60 ticks: nothing happens after 59, and the teleport comes on the
		// 60th.
		assertEquals("", ticks(59));
		// The move to 10 64 10 happened before the command, so the stored start position matches
		// and nothing cancels; the warp was set at the join position 0 64 0.
		assertEquals("Alice is at world 0.0 64.0 0.0\n[Alice] §aWarped to §emarket§a.\n", ticks(1));
		// The cooldown began when the warp was scheduled, so a second use right away is refused.
		assertTrue(run("as Alice warp market").startsWith("[Alice] §cPlease wait another §e"));
	}

	@Test
	void warpGoesAtOnceWithMyTeleporterStarAndRefusesAnUnknownWarp() throws IOException {
		run("join Alice", "perm Alice myTeleporter.setwarp myTeleporter.warp myTeleporter.*", "as Alice setwarp market");
		setConfig("Warp-Delay: 0", "Warp-Delay: 3");
		// myTeleporter.* skips both the delay and the cooldown, so two warps in a row land at
		// once.
		assertEquals("Alice is at world 0.0 64.0 0.0\n[Alice] §aWarped to §emarket§a.\n".repeat(2),
				run("as Alice warp market", "as Alice warp market"));
		assertEquals("[Alice] §cWarp §enowhere§c don't exists.\n", run("as Alice warp nowhere"));
	}

	@Test
	void delwarpWorksFromTheConsoleOrWithItsPermission() throws IOException {
		run("join Alice", "perm Alice myTeleporter.setwarp", "as Alice setwarp a", "as Alice setwarp b");
		assertEquals("[Alice] /delwarp <warpname>\n", run("as Alice delwarp a"));
		assertEquals("Warp a deleted.\n", run("delwarp a"));
		assertEquals("Warp a don't exists.\n", run("delwarp a"));
		run("perm Alice myTeleporter.delwarp");
		assertEquals("[Alice] §aWarp §eb§a deleted.\n", run("as Alice delwarp b"));
		assertTrue(config().contains("warps: {}"));
	}

	@Test
	void warplistIsPlainForTheConsoleAndColouredForPlayers() {
		assertEquals("No warps found.\n", run("warplist"));
		run("join Alice", "perm Alice myTeleporter.setwarp myTeleporter.warplist", "as Alice setwarp a", "as Alice setwarp b");
		assertEquals("Warps: a, b.\n", run("warplist"));
		assertEquals("[Alice] §aWarps§f: §ea§f, §eb§f.\n", run("as Alice warplist"));
	}

	@Test
	void setspawnStoresAndSpawnTeleportsAfterItsDelay() throws IOException {
		run("join Alice world 5 70 5", "perm Alice myTeleporter.setspawn myTeleporter.spawn");
		assertEquals("[Alice] §cThere is no spawn set for world §eworld§c.\n", run("as Alice spawn"));
		assertEquals("[Alice] §aSpawn of world §eworld§a set.\n", run("as Alice setspawn"));
		// Only the start of the entry is checked; yaw and pitch follow it.
		assertTrue(config().contains("spawns:\n  world:\n    x: 5.0\n    y: 70.0\n    z: 5.0\n"));
		setConfig("Spawn-Delay: 0", "Spawn-Delay: 1");
		run("move Alice 0 64 0");
		assertEquals("[Alice] §aDon't move! You will be teleported to the spawn in §e1§a second(s).\n", run("as Alice spawn"));
		// A 1 second delay is 20 ticks.
		assertEquals("", ticks(19));
		assertEquals("Alice is at world 5.0 70.0 5.0\n[Alice] §aTeleported to the spawn.\n", ticks(1));
		assertTrue(run("as Alice spawn").startsWith("[Alice] §cPlease wait another §e"));
	}

	@Test
	void respawnPutsThePlayerAtTheSpawnOfItsWorld() {
		run("join Alice world 7 80 7", "perm Alice myTeleporter.setspawn", "as Alice setspawn", "move Alice 0 10 0");
		assertEquals("Alice is at world 7.0 80.0 7.0\n", run("respawn Alice"));
		run("join Bob nether 5 70 5");
		// No spawn is set for nether, so the location the server offered, 0 64 0, stays.
		assertEquals("Bob is at nether 0.0 64.0 0.0\n", run("respawn Bob"));
	}

	@Test
	void singleHomeIsOverwrittenOnlyWithNewAndTeleportsAfterACooldown() throws IOException {
		run("join Alice world 1 64 1", "perm Alice myTeleporter.singlehome");
		assertEquals("[Alice] §cThere is no home-point set.\n", run("as Alice home"));
		assertEquals("[Alice] §aHome succesfully created.\n", run("as Alice sethome"));
		run("move Alice 2 64 2");
		assertTrue(run("as Alice sethome").startsWith("[Alice] §cYou already have a home!"));
		assertEquals("[Alice] §aYour new home was set.\n", run("as Alice sethome new"));
		run("move Alice 3 64 3");
		// With the home delay left unchanged, nothing is printed at once; the teleport comes after
		// one tick, to 2 64 2, where the home was overwritten.
		assertEquals("", run("as Alice home"));
		assertEquals("Alice is at world 2.0 64.0 2.0\n[Alice] §aTeleported to your home.\n", ticks(1));
		assertTrue(run("as Alice home").startsWith("[Alice] §cPlease wait another §e"));
	}

	@Test
	void multihomeIsLimitedByMaximumAllowedHomesUnlessItIsMinusOne() throws IOException {
		run("join Alice", "perm Alice myTeleporter.multihome");
		assertEquals("[Alice] §aHome §ea§a successfully created.\n", run("as Alice sethome a"));
		assertEquals("[Alice] §cThere is already a home called §ea§c for player §eAlice§c.\n", run("as Alice sethome a"));
		run("as Alice sethome b", "as Alice sethome c");
		// Three homes fill the limit of 3, so the fourth is refused and the existing homes are
		// listed.
		assertEquals("[Alice] §cToo many homes!\n[Alice] §cPlease delete one of your current homes.\n"
				+ "[Alice] §aYour homes§f: §ea§f, §eb§f, §ec§f.\n", run("as Alice sethome d"));
		setConfig("Maximum-Allowed-Homes: 3", "Maximum-Allowed-Homes: -1");
		// -1 lifts the limit, so d and e are both created.
		assertEquals("[Alice] §aHome §ed§a successfully created.\n[Alice] §aHome §ee§a successfully created.\n",
				run("as Alice sethome d", "as Alice sethome e"));
	}

	@Test
	void multihomeIsListedTeleportedToAndDeleted() {
		run("join Alice", "perm Alice myTeleporter.multihome myTeleporter.*");
		assertEquals("[Alice] §cNo homes found.\n", run("as Alice homelist"));
		run("as Alice sethome a", "move Alice 5 64 5", "as Alice sethome b");
		assertEquals("[Alice] §aYour homes§f: §ea§f, §eb§f.\n", run("as Alice homelist"));
		// myTeleporter.* makes home immediate, so the output comes without ticking.
		assertEquals("Alice is at world 0.0 64.0 0.0\n[Alice] §aTeleported to your home §ea§a.\n", run("as Alice home a"));
		assertEquals("[Alice] §cHome §ex§c don't exists.\n", run("as Alice home x"));
		assertEquals("[Alice] §aHome §ea§a deleted.\n", run("as Alice delhome a"));
		assertEquals("[Alice] §cHome §ea§c don't exists.\n", run("as Alice delhome a"));
		assertEquals("[Alice] §aYour homes§f: §eb§f.\n", run("as Alice homelist"));
	}

	@Test
	void excessHomesAreTrimmedAtLoad() throws Exception {
		run("join Alice", "join Bob", "perm Alice myTeleporter.multihome", "perm Bob myTeleporter.multihome");
		setConfig("Maximum-Allowed-Homes: 3", "Maximum-Allowed-Homes: -1");
		run("as Alice sethome a", "as Alice sethome b", "as Alice sethome c", "as Alice sethome d", "as Bob sethome x");
		// Edited on disk without a reload: the new limit of 2 and Excess-Homes true only take
		// effect when the plug-in next loads.
		Files.writeString(configFile(), config().replace("Maximum-Allowed-Homes: -1", "Maximum-Allowed-Homes: 2")
				.replace("Excess-Homes: false", "Excess-Homes: true"));
		// Starting again on the same directory builds a fresh server and plug-in, which read the
		// edited file.
		start();
		Map<?, ?> homes = (Map<?, ?>) new Yaml().<Map<?, ?>>load(config()).get("homes");
		// Alice had four homes and keeps the last two, c and d; Bob's single home is within the
		// limit and stays.
		assertEquals(Set.of("c", "d"), ((Map<?, ?>) homes.get("Alice")).keySet());
		assertEquals(Set.of("x"), ((Map<?, ?>) homes.get("Bob")).keySet());
	}

	@Test
	void reloadAppliesAnEditOfConfigYml() throws IOException {
		run("join Alice", "perm Alice myTeleporter.setwarp myTeleporter.warp myTeleporter.reload", "as Alice setwarp w");
		Files.writeString(configFile(), config().replace("Warp-Delay: 0", "Warp-Delay: 2"));
		// A player with myTeleporter.reload gets the coloured confirmation.
		assertEquals("[Alice] §amyTeleporter reloaded.\n", run("as Alice myTeleporter reload"));
		assertEquals("[Alice] §aDon't move! You will be warped in §e2§a second(s).\n", run("as Alice warp w"));
	}

	@Test
	void teleportCommandsBringPlayersTogether() {
		run("join Alice world 1 64 1", "join Bob nether 2 64 2", "join Carol", "perm Bob myTeleporter.teleportto",
				"perm Alice myTeleporter.teleport myTeleporter.teleportall");
		// Bob is pulled out of nether into Alice's world.
		assertEquals("Bob is at world 1.0 64.0 1.0\n[Bob] §aYou were teleported to §eAlice§a.\n[Alice] §aTeleported §eBob§a to you.\n",
				run("as Alice teleport Bob"));
		assertEquals("[Alice] §cPlayer §eNobody§c is not online.\n", run("as Alice teleport Nobody"));
		run("move Alice 5 64 5");
		// Players are visited in join order, Bob then Carol, and Alice herself is skipped.
		assertEquals("Bob is at world 5.0 64.0 5.0\n[Bob] §aYou were teleported to §eAlice§a.\n"
				+ "Carol is at world 5.0 64.0 5.0\n[Carol] §aYou were teleported to §eAlice§a.\n"
				+ "[Alice] §aTeleported all players to you.\n", run("as Alice teleportall"));
		run("move Alice 6 64 6");
		assertEquals("Bob is at world 6.0 64.0 6.0\n[Bob] §aTeleported to §eAlice§a.\n", run("as Bob teleportto Alice"));
		assertEquals("[Bob] §cPlayer §eNobody§c is not online.\n", run("as Bob teleportto Nobody"));
	}

	@Test
	void movingCancelsEachPendingTeleportAndClearsItsCooldown() throws IOException {
		run("join Alice", "perm Alice myTeleporter.setwarp myTeleporter.warp myTeleporter.setspawn myTeleporter.spawn myTeleporter.multihome",
				"as Alice setwarp w", "as Alice setspawn", "as Alice sethome h");
		// Every delay key that was 0 becomes 2, which the three teleports below rely on.
		setConfig("-Delay: 0", "-Delay: 2");
		run("as Alice warp w", "as Alice spawn", "as Alice home h");
		// One move after scheduling cancels all three pending teleports, with one message each.
		assertEquals("[Alice] §cYou moved! Teleportation cancelled.\n".repeat(3), run("move Alice 1 64 0"));
		// The cancelled tasks no longer run when their 40 ticks pass.
		assertEquals("", ticks(40));
		// Cancelling also cleared each cooldown, so the three commands are accepted again.
		assertFalse(run("as Alice warp w", "as Alice spawn", "as Alice home h").contains("Please wait"));
		// All three land back at 0 64 0, where the warp, spawn and home were set; the number of
		// split pieces minus one is the number of matches.
		assertEquals(3, ticks(40).split("Alice is at world 0.0 64.0 0.0").length - 1);
		// With nothing pending, a move prints nothing.
		assertEquals("", run("move Alice 2 64 0"));
	}

	@Test
	void movingCancelsNothingWhenCancelOnMoveIsOff() throws IOException {
		run("join Alice", "perm Alice myTeleporter.setwarp myTeleporter.warp", "as Alice setwarp w", "move Alice 1 64 0");
		setConfig("Warp-Delay: 0", "Warp-Delay: 1");
		setConfig("On-Player-Move: true", "On-Player-Move: false");
		assertEquals("[Alice] §aYou will be warped in §e1§a second(s).\n", run("as Alice warp w"));
		// With cancelling off, the move is ignored and the warp still fires after 20 ticks.
		assertEquals("", run("move Alice 2 64 0"));
		assertEquals("Alice is at world 0.0 64.0 0.0\n[Alice] §aWarped to §ew§a.\n", ticks(20));
	}

	@Test
	void wrongArgumentsOrMissingPermissionsGiveTheUsage() {
		run("join Alice", "perm Alice myTeleporter.setwarp myTeleporter.multihome");
		// Alice lacks myTeleporter.warp, so warp shows its usage rather than teleporting.
		assertEquals("[Alice] /warp <warpname>\n", run("as Alice warp w"));
		assertEquals("[Alice] /setwarp <warpname>\n", run("as Alice setwarp"));
		assertEquals("[Alice] /delhome <homename>\n", run("as Alice delhome"));
		assertEquals("[Alice] /myTeleporter reload\n", run("as Alice myTeleporter reload"));
		// Bob has no permissions at all, and sethome answers with its own refusal instead of the
		// usage; the join line is stripped from the output.
		assertEquals("[Bob] You don't have the permission to perform this command.\n", run("join Bob", "as Bob sethome").replace("Bob joined the game.\n", ""));
		// A label the plug-in has no command for gets the server's own reply.
		assertEquals("Unknown command.\n", run("fly"));
	}
}
