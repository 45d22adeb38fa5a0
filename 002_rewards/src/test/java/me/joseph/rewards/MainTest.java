/*
 * Tests the PlayerRewards plug-in end to end on the Server class. Before each test, start sends
 * standard output to a buffer, builds a Server on a temporary folder, loads the plug-in's compiled
 * classes and enables them. run feeds console lines and ticks, and the tests check the buffered
 * output and the files under PlayerRewards, including the reward queue in data/data.yml.
 */
package me.joseph.rewards;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	/**
	 * A test that calls start again gets a new server on the same folder and buffer, which acts as
	 * a restart.
	 */
	@Before
	public void start() throws Exception {
		System.setOut(new PrintStream(out, true));
		server = new Server(folder.getRoot());
		server.load(new File("target/classes"));
		server.enable();
	}

	// Runs console lines; a number runs that many ticks.
	private String run(String... lines) throws Exception {
		for (String line : lines) {
			if (line.matches("\\d+")) {
				server.tick(Integer.parseInt(line));
			} else {
				server.line(line);
			}
		}
		// The buffer is never cleared, so tests match endings and counts across all calls so far.
		return out.toString();
	}

	private Path path(String name) {
		return folder.getRoot().toPath().resolve("PlayerRewards/" + name);
	}

	@Test
	public void startWritesTheSampleRewardsOnlyWithoutOwnRewards() throws Exception {
		// The first start writes sample rewards, among them one whose command is eco give %player%
		// 1 with delay 50.
		assertTrue(Files.readString(path("config.yml")).contains("- eco give %player% 1\n    delay: 50"));
		Files.writeString(path("config.yml"), "Rewards:\n  own: {}\n");
		// The restart reads the reward named own, so the sample test-reward is not written back.
		start();
		assertFalse(Files.readString(path("config.yml")).contains("test-reward"));
	}

	@Test
	public void givesAKnownRewardWithThePermissionAfterItsDelay() throws Exception {
		// Steve's give without op prints nothing, and the console's give of an unknown name prints
		// the message without colour codes.
		assertEquals("PlayerRewards> Unknown reward!\n",
				run("join Steve", "as Steve playerrewards give Steve test-reward", "playerrewards give Steve x"));
		// After op, test-reward's command is still not dispatched 19 ticks after the give.
		assertFalse(run("op Steve", "as Steve playerrewards give Steve x", "as Steve playerrewards give Steve test-reward", "19").contains("gamemode"));
		// On the 20th tick gamemode 1 Steve is dispatched; the messages sent to Steve keep their §
		// colour codes.
		assertTrue(run("1").endsWith("§7Unknown reward!\n[Steve] §aPlayerRewards> §eReward sent successfully!\ndispatched: gamemode 1 Steve\n"));
	}

	@Test
	public void queuesRewardsForOfflinePlayersAndHandsThemOutOnOneJoin() throws Exception {
		// Alexa joins first, so looking up Alex has to match the exact name; Alex quits with
		// test-reward2 just given, 50 ticks pass, and test-reward is then given while he is
		// offline.
		run("join Alexa", "join Alex", "playerrewards give Alex test-reward2", "quit Alex", "50", "playerrewards give Alex test-reward");
		// Both rewards are queued under Alex in the order given.
		assertEquals("Alex:\n- test-reward2\n- test-reward\n", Files.readString(path("data/data.yml")));
		// Rejoining hands out the queue: within 50 ticks gamemode 1 Alex and then eco give Alex 1
		// are dispatched, and a second quit and join adds nothing after them.
		String log = run("join Alex", "50", "quit Alex", "join Alex", "50");
		assertTrue(log.endsWith("!\ndispatched: gamemode 1 Alex\ndispatched: eco give Alex 1\n"));
		// Three pieces mean "The player was offline" appears exactly twice in all output so far.
		assertEquals(3, log.split("The player was offline").length);
		// Once the rewards are handed out, the queue is gone and data.yml holds an empty map.
		assertEquals("{}\n", Files.readString(path("data/data.yml")));
	}

	@Test
	public void reloadNeedsThePermissionAndReadsTheConfigAgain() throws Exception {
		Files.writeString(path("config.yml"), "Rewards:\n  new: {}\n");
		// Steve is not an op, so his reload does nothing and the console still finds new unknown.
		assertEquals("PlayerRewards> Unknown reward!\n",
				run("join Steve", "as Steve playerrewards reload", "playerrewards give Steve new"));
		// The console's reload reads the file again, after which new can be sent.
		assertTrue(run("playerrewards reload", "playerrewards give Steve new").endsWith("> Config reloaded!\nPlayerRewards> Reward sent successfully!\n"));
		Files.writeString(path("config.yml"), "Rewards:\n  other: {}\n");
		// An op player's reload works too; its message reaches Steve with the §e colour code, and
		// other can then be sent.
		assertTrue(run("op Steve", "as Steve playerrewards reload", "playerrewards give Steve other").endsWith("§eConfig reloaded!\nPlayerRewards> Reward sent successfully!\n"));
	}

	@Test
	public void helpShowsBothCommands() throws Exception {
		// Help sends Steve 14 empty lines, a header line, one more line, then one line each for
		// give and reload.
		assertTrue(run("join Steve", "as Steve playerrewards").matches("(\\[Steve] \n){14}.*RiverStone\n.*\n.*give <player> <reward-name>\n.*reload\n"));
	}
}
