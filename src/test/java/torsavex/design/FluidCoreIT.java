/*
 * Integration tests that run the built plugin jar inside a StandInProxy child process, write text
 * commands to its standard input and check what it prints and the configuration.yml it leaves on
 * disk. Each test copies the jar into an empty plugins folder, may edit the configuration, then
 * starts the process and sends lines. Sending closes stdin and ends that process, so a test that
 * runs twice starts a fresh process that must read the saved file, which is how values are shown
 * to persist.
 */
package torsavex.design;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;

import java.io.*;
import java.nio.file.*;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test starts the stand-in proxy (stubs/) on a fresh plugins folder holding the built jar.
 */
public class FluidCoreIT {

	/**
	 * A new empty folder for every test, deleted afterwards, so no configuration carries over
	 * between tests.
	 */
	@Rule
	public TemporaryFolder plugins = new TemporaryFolder();

	/**
	 * Both are replaced on every start() and belong to the latest child process.
	 */
	private BufferedReader out;
	private Writer in;

	private Path config() {
		return plugins.getRoot().toPath().resolve("FluidCore/configuration.yml");
	}

	private static String read(Path file) throws IOException {
		return new String(Files.readAllBytes(file), UTF_8);
	}

	@Before
	public void setUp() throws IOException {
		// The plugin jar must already be built at target/plugins; Files.copy throws if it is
		// absent.
		Files.copy(Paths.get("target/plugins/fluid-core-1.0.jar"), plugins.getRoot().toPath().resolve("fluid-core.jar"));
	}

	private void start() throws IOException {
		// The classpath joins the test classes and the dependency list read from target/classpath
		// with ':', the Unix separator; stderr is inherited so the child's errors show in the test
		// log.
		Process proxy = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dfile.encoding=UTF-8", "-cp",
				"target/test-classes:" + read(Paths.get("target/classpath")), "StandInProxy", plugins.getRoot().getPath())
				.redirectError(ProcessBuilder.Redirect.INHERIT).start();
		// UTF-8 here matches -Dfile.encoding=UTF-8 in the child, so § codes survive the round
		// trip.
		out = new BufferedReader(new InputStreamReader(proxy.getInputStream(), UTF_8));
		in = new OutputStreamWriter(proxy.getOutputStream(), UTF_8);
	}

	/** Sends the lines, closes the input, which stops the proxy, and returns all it printed. */
	private String send(String... lines) throws IOException {
		in.write(String.join("\n", lines) + "\n");
		// Closing stdin ends the proxy's input loop so it disables plugins and exits, which closes
		// its stdout and ends the read loop below; without it readLine would block.
		in.close();
		StringBuilder printed = new StringBuilder();
		for (String line; (line = out.readLine()) != null;) {
			printed.append(line).append('\n');
		}
		return printed.toString();
	}

	private String run(String... lines) throws IOException {
		start();
		return send(lines);
	}

	/** Edits configuration.yml, or the bundled default before the first start. */
	private void edit(String from, String to) throws IOException {
		// Before the first start the file does not exist yet, so the bundled default is edited and
		// placed where the plugin will find it; the tests rely on the plugin using that file
		// rather than overwriting it.
		String text = read(Files.exists(config()) ? config() : Paths.get("src/main/resources/configuration.yml"));
		Files.createDirectories(config().getParent());
		// replace changes every match; if from is absent the file is written unchanged and only
		// the later assertion fails.
		Files.write(config(), text.replace(from, to).getBytes(UTF_8));
	}

	@Test
	public void enableCreatesTheConfigurationAndKeepsItsValues() throws IOException {
		assertTrue(run().contains("\n\n§bFluid Core is succesfully enabled.\n\n"));
		assertTrue(read(config()).contains("Welcome!"));
		edit("Welcome!", "Edited!");
		// Edited! can only come from disk here, since this is a new process.
		assertTrue(run("ping").contains("Edited!"));
	}

	@Test
	public void stopShowsTheDisabledMessage() throws IOException {
		assertTrue(run("stop").contains("\n\n§cFluid Core is succesfully disabled!\n\n"));
	}

	@Test
	public void pingShowsTheCustomMotdOnlyWhileEnabled() throws IOException {
		assertTrue(run("ping").contains("§bFluid Network\n§7Welcome!\n"));
		// The two leading spaces keep the match off MAINTENANCE-MOTD-ENABLED: true, which also
		// contains ENABLED: true.
		edit("  ENABLED: true", "  ENABLED: false");
		// With the custom MOTD off, the description built by StandInProxy passes through
		// untouched.
		assertTrue(run("ping").contains("A stand-in proxy\n"));
	}

	@Test
	public void maintenanceChangesThePingVersion() throws IOException {
		// 767 and the version text are StandInProxy's own values; in maintenance the plugin
		// replaces both.
		assertTrue(run("ping").contains("version: StandInProxy 1.21, protocol: 767,"));
		edit("MAINTENANCED: false", "MAINTENANCED: true");
		assertTrue(run("ping").contains("version: Maintenance, protocol: 766,"));
	}

	@Test
	public void maintenanceMotdReplacesTheMotdWhileEnabled() throws IOException {
		edit("MAINTENANCED: false", "MAINTENANCED: true");
		assertTrue(run("ping").contains("§cFluid Network\n§7We are under maintenance.\n"));
		edit("MAINTENANCE-MOTD-ENABLED: true", "MAINTENANCE-MOTD-ENABLED: false");
		assertTrue(run("ping").contains("§bFluid Network\n§7Welcome!\n"));
	}

	@Test
	public void maintenanceLetsThroughOnlyPlayersWithBypass() throws IOException {
		// The permission list is the single entry -, so Steve holds no real permission.
		assertTrue(run("connect Steve 42 -").contains("Steve was let through"));
		edit("MAINTENANCED: false", "MAINTENANCED: true");
		String printed = run("connect Steve 42 -", "connect Alex 30 fluid.bypass");
		assertTrue(printed.contains("[Steve] disconnected: §cThe network is under maintenance.\n§7Try again later.\nSteve was not let through"));
		assertTrue(printed.contains("Alex was let through"));
	}

	@Test
	public void maintenanceCommandSwitchesAndSaves() throws IOException {
		// Trace: bare maintenance prints the usage; Steve lacks fluid.maintenance, so he gets the
		// raw no_permission key; the first ping still shows 767, the console then turns
		// maintenance on, and the last ping shows 766 within the same process.
		String printed = run("console maintenance", "player Steve 42 - maintenance on", "ping", "console maintenance on", "ping");
		assertTrue(printed.matches("(?s).*Usage: /maintenance <on\\|off>\n\\[Steve] no_permission\n.*protocol: 767.*§aon.*protocol: 766.*"));
		// The flag reached the file, not only memory.
		assertTrue(read(config()).contains("MAINTENANCED: true"));
	}

	@Test
	public void pingCommandAnswersPlayersOnly() throws IOException {
		String printed = run("player Steve 42 - ping", "console ping");
		// Player output carries the [Steve] prefix; console output has none.
		assertTrue(printed.contains("[Steve] §bYour ping is §f42ms"));
		assertTrue(printed.contains("Only players can use this command."));
	}

	@Test
	public void reloadReadsTheConfigurationAgain() throws IOException {
		start();
		// Waiting for the enable line makes sure the plugin has created its file before edit
		// rewrites it.
		while (!out.readLine().contains("succesfully enabled")) {
		}
		edit("Welcome!", "Edited!");
		String printed = send("ping", "console fluid", "console fluid reload", "ping");
		// The first ping still shows Welcome! from memory; only after reload does Edited! appear.
		assertTrue(printed.matches("(?s).*Welcome!.*Usage: /fluid reload.*reloaded.*Edited!.*"));
	}

}
