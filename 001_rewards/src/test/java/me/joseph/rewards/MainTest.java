/*
 * Tests the PlayTimeRewards plug-in end to end on the Server class. start sends standard output to
 * a buffer, builds a Server on a temporary folder, loads NetworkLevels when asked and then the
 * plug-in's compiled classes, and enables them. run feeds console lines and ticks to that server,
 * and each test checks the buffered output and the files under PlayTimeRewards. Calling start
 * again keeps the folder and the buffer, so a restart sees every file written before it.
 */
package me.joseph.rewards;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MainTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private Server server;

	/**
	 * Each call makes a new Server, which also becomes the one Bukkit returns; NetworkLevels is
	 * loaded first, so it is also enabled first.
	 */
	private void start(boolean networkLevels) throws Exception {
		System.setOut(new PrintStream(out, true));
		server = new Server(folder.getRoot());
		if (networkLevels) {
			server.load(new File("../stubs/networklevels/target/classes"));
		}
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
		// The buffer is never cleared, so the result holds all output since the first start, which
		// is why tests check endings and substrings.
		return out.toString();
	}

	private Path path(String name) {
		return folder.getRoot().toPath().resolve("PlayTimeRewards/" + name);
	}

	@Test
	public void startWritesTheSampleRewardOnlyWithoutOwnRewards() throws Exception {
		start(true);
		// On a fresh folder both data.yml and a config holding the sample reward key '15' with
		// value 5 are written.
		assertTrue(Files.exists(path("data.yml")) && Files.readString(path("config.yml")).contains("'15': 5"));
		Files.writeString(path("config.yml"), "Reward:\n  3: 2\n  5: 4\n");
		// Restarting reads the config just written, with own rewards 3 giving 2 and 5 giving 4.
		start(true);
		// Within 100 ticks both rewards are granted in order: Steve's XP goes 0 + 2 = 2, then 2 +
		// 4 = 6.
		assertTrue(run("join Steve", "100").contains("Steve has 2 XP\n[NetworkLevels] Steve has 6 XP"));
		// With own rewards present, the sample key is not written back.
		assertFalse(Files.readString(path("config.yml")).contains("15"));
	}

	@Test
	public void grantsTheRewardOncePerSessionAndQuitResetsTheTime() throws Exception {
		start(true);
		// 600 ticks in one session bring a single 5 XP grant, never a second one that would make
		// 10.
		assertFalse(run("join Steve", "600").contains("10 XP"));
		// After the rejoin, 299 ticks print nothing new, so the output still ends with the first
		// session's grant.
		assertTrue(run("quit Steve", "join Steve", "299").endsWith("Steve has 5 XP\n"));
		// The 300th tick of the new session grants again: 5 + 5 = 10.
		assertTrue(run("1").endsWith("Steve has 10 XP\n"));
	}

	@Test
	public void reloadNeedsThePermissionAndReadsTheConfigAgain() throws Exception {
		start(true);
		Files.writeString(path("config.yml"), "Reward:\n  2: 7\n  4: 7\n");
		// Alex is not an op, so his reload prints nothing and, with the old config still in force,
		// 40 ticks grant nothing.
		assertEquals("", run("join Alex", "as Alex playtimerewards reload", "40"));
		String log = run("op Alex", "as Alex playtimerewards reload", "as Alex playtimerewards", "40", "playtimerewards reload");
		// Once he is an op, the reload message goes to Alex, the bare command is refused so the
		// server echoes /playtimerewards, 40 ticks give one 7 XP grant, and the console's reload
		// prints without a name prefix.
		assertTrue(log.endsWith("[Alex] §aReloaded play time rewards config!\n[Alex] /playtimerewards\n[NetworkLevels] Alex has 7 XP\n§aReloaded play time rewards config!\n"));
	}

	@Test
	public void withoutNetworkLevelsItIsDisabled() throws Exception {
		start(false);
		// Without NetworkLevels only the red disable message comes before the first dispatched
		// line: the join gives no output, and the disabled plug-in no longer claims its command.
		assertEquals("§c[PlayTimeRewards] Has been disabled (network levels) plugin required!\n",
				run("join Steve", "op Steve", "as Steve playtimerewards reload", "40").split("dispatched")[0]);
		// A disabled plug-in writes no data.yml.
		assertFalse(Files.exists(path("data.yml")));
	}
}
