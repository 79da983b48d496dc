/*
 * Runs the plugin end to end on the console Server in org.bukkit. Each test gets a fresh temporary
 * plugins folder; start writes the given config.yml and boots the server with its output captured,
 * and run feeds console lines and returns what they printed. The lines join, quit, perm and as
 * stand for players and permissions, and any other line runs a plugin command as the console.
 * Server.print strips colour codes, so assertions match plain text, and player data is checked by
 * reading the YAML file kept for each UUID.
 */
package com.welrivan.minecraft.playerwarn;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TimeZone;
import java.util.UUID;

import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the plugin in the stand-in server with the console lines a server owner types. */
class PlayerWarnTest {

	/**
	 * With these maxima, a third spam, a second language or any grief warning reaches its limit.
	 * The tests then see punishments 1 (kick), 2 (2s tempban), 3 (empty, no kick) and default
	 * (ban) in turn, and resetInfractionOnPunish restarts spam at 1 of 3.
	 */
	static final String CONFIG = "WarningCooldownSec: 0\nresetInfractionOnPunish: true\n"
			+ "infractions:\n  spam:\n    maxwarning: 3\n  language:\n    maxwarning: 2\n  grief:\n    maxwarning: 1\n"
			+ "punishments:\n  1:\n    punishment: kick\n  2:\n    punishment: tempban\n    time: 2s\n  3:\n    punishment: ''\n  default:\n    punishment: ban\n";

	@TempDir
	File plugins;
	/**
	 * Shared by every start and run: run clears it first, while the stop check reads it without
	 * clearing.
	 */
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server;

	/** Starts the server on the plugins folder, with this config.yml when one is given. */
	void start(String config) throws Exception {
		// With null nothing is written, so the plugin has to supply config.yml itself, as the
		// first test checks.
		if (config != null) {
			dataFile("config.yml").getParentFile().mkdirs();
			Files.writeString(dataFile("config.yml").toPath(), config);
		}
		// Autoflush puts every printed line into out at once, before run reads it.
		server = new Server(plugins, new PrintStream(out, true, StandardCharsets.UTF_8));
		server.start();
	}

	/** Runs the lines and gives what they printed. */
	String run(String... lines) {
		out.reset();
		for (String line : lines) server.line(line);
		return out.toString(StandardCharsets.UTF_8);
	}

	File dataFile(String name) {
		return new File(plugins, "PlayerWarn/" + name);
	}

	String playerFile(String name) throws Exception {
		// Same name-based UUID as Player.getUniqueId, so this reads the file the plugin keeps for
		// that player.
		UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
		return Files.readString(dataFile("userdata/" + uuid + ".yml").toPath());
	}

	// The server: start, stop, join, the playerwarn commands and permissions.

	@Test
	void firstStartWritesConfigAndStopDisables() throws Exception {
		start(null);
		assertTrue(dataFile("config.yml").exists());
		assertTrue(run("warn Nobody spam").contains("Can't find and online player matching \"Nobody\"!"));
		assertFalse(server.line("stop"));
		assertTrue(out.toString(StandardCharsets.UTF_8).contains("Plugin disabled!"));
	}

	@Test
	void joinWritesPlayerDataWhenConfigured() throws Exception {
		start(CONFIG + "createPlayerDataAtLogin: true\n");
		run("join Steve");
		String data = playerFile("Steve");
		assertTrue(data.contains("playername: Steve") && data.contains("warncount: 0") && data.contains("punishcount: 0"), data);
	}

	@Test
	void reloadSetdebugAndSave() throws Exception {
		start(CONFIG);
		// Changed after start, so the running plugin still knows grief until reload. cheat then
		// takes grief's maxwarning of 1, and its first warning is the first punishment, a kick.
		Files.writeString(dataFile("config.yml").toPath(), CONFIG.replace("grief:", "cheat:"));
		run("join Steve");
		assertTrue(run("warn Steve cheat").contains("cheat is not a configured infraction."));
		assertTrue(run("playerwarn reload").contains("Configuration reloaded."));
		assertTrue(run("warn Steve cheat").contains("Player Steve has been kicked."));

		assertTrue(run("playerwarn setdebug on").contains("Debug now on."));
		assertTrue(Files.readString(dataFile("config.yml").toPath()).contains("debug: true"));
		run("playerwarn setdebug off");
		assertTrue(Files.readString(dataFile("config.yml").toPath()).contains("debug: false"));
		assertTrue(run("playerwarn setdebug").contains("/playerwarn <"));

		// Deleted so that save must write config.yml afresh from the configuration held in memory.
		dataFile("config.yml").delete();
		assertTrue(run("playerwarn save").contains("Configuration saved."));
		assertTrue(dataFile("config.yml").exists());
	}

	@Test
	void playerNeedsThePermission() throws Exception {
		start(CONFIG);
		run("join Steve");
		assertTrue(run("as Steve warn Alex spam").contains("[Steve] You do not have permission to use this command!"));
		// Steve is already online, yet perm takes effect, because Server gives Player the same
		// permission set it adds to.
		run("perm Steve playerwarn.warn");
		assertTrue(run("as Steve warn Alex spam").contains("[Steve] [PlayerWarn] Can't find and online player"));
	}

	// warn

	@Test
	void warnTellsBothAndKeepsTheWarning() throws Exception {
		start(CONFIG);
		String printed = run("join Steve", "warn Steve spam");
		assertTrue(printed.contains("[Steve] WARNING: 1 of 3 for Infraction: spam."), printed);
		assertTrue(printed.contains("[PlayerWarn] Player Steve has been warned. (1 of 3 for spam)"), printed);
		String data = playerFile("Steve");
		assertTrue(data.contains("warncount: 1") && data.contains("infraction: spam") && data.contains("warner: console"), data);
	}

	@Test
	void punishmentsFollowTheirCount() throws Exception {
		start(CONFIG);
		run("join Steve");
		// The third spam warning is 3 of 3 and kicks, and a kick runs quit, so Steve has to join
		// again before the next warning.
		assertTrue(run("warn Steve spam", "warn Steve spam", "warn Steve spam").contains("Steve was kicked: [PlayerWarn] Infraction: spam. 3 of 3"));
		assertTrue(run("join Steve", "warn Steve spam").contains("WARNING: 1 of 3 for Infraction: spam."));

		// After one kick this grief warning is punishment 2; the 2.1 s sleep outlasts its 2s ban.
		assertTrue(run("warn Steve grief").contains("has been tempbanned 2s."));
		assertTrue(run("join Steve").contains("Steve can't join, banned until "));
		Thread.sleep(2100);
		assertTrue(run("join Steve").contains("Player Logged On: Steve"));

		String printed = run("warn Steve grief");
		assertTrue(printed.contains("No punishment set for grief.") && printed.contains("[Steve] [PlayerWarn] Consider yourself punished."), printed);
		assertFalse(printed.contains("kicked"), printed);

		// Past the numbered punishments the default ban applies; it has no expiry, so the refusal
		// prints no "until".
		assertTrue(run("warn Steve grief").contains("has been banned after 4 punishments."));
		printed = run("join Steve");
		assertTrue(printed.contains("Steve can't join, banned: ") && !printed.contains("until"), printed);
	}

	@Test
	void cooldownPerInfractionOrForAll() throws Exception {
		start(CONFIG.replace("WarningCooldownSec: 0", "WarningCooldownSec: 60\nWarningCooldownPerInfraction: true"));
		run("join Steve", "warn Steve spam");
		assertTrue(run("warn Steve spam").contains("It is too soon to warn Steve again for spam."));
		assertTrue(run("warn Steve language").contains("has been warned."));

		// The zone is restored in finally so the change can't reach other tests. The second start
		// reuses the same plugins folder and overwrites its config.yml.
		TimeZone zone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin")); // dates are then kept in CET or CEST
		try {
			start(CONFIG.replace("WarningCooldownSec: 0", "WarningCooldownSec: 60\nWarningCooldownPerInfraction: false"));
			run("join Alex", "warn Alex spam");
			assertTrue(run("warn Alex language").contains("It is too soon to warn Alex again."));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	void warnRefusals() throws Exception {
		start(CONFIG);
		// perm before join works as well: the set is created on first use and later handed to the
		// player.
		run("perm Steve playerwarn.immunity", "join Steve", "join Alex");
		assertTrue(run("warn Steve spam").contains("Sorry, Steve is immune to warnings."));
		assertTrue(run("warn Alex nosuch").contains("nosuch is not a configured infraction."));
		assertTrue(run("warn Nobody spam").contains("Can't find and online player matching \"Nobody\"!"));
		assertTrue(run("warn Alex").contains("You must specify a player and a warning."));
	}

	// warnings and log

	@Test
	void warningsShowsEachInfractionAgainstItsMaximum() throws Exception {
		start(CONFIG);
		run("join Steve", "warn Steve spam", "warn Steve spam", "warn Steve language");
		for (String command : new String[] {"warnings Steve", "playerwarn warnings Steve"}) {
			String printed = run(command);
			// Two spam warnings and one language warning make 3; grief shows 0 because the list
			// follows the configured infractions.
			assertTrue(printed.contains("Steve has 3 warning(s) and has been punished 0 time(s).") && printed.contains("Last warning: "), printed);
			assertTrue(printed.contains("spam: 2 of 3") && printed.contains("language: 1 of 2") && printed.contains("grief: 0 of 1"), printed);
		}
		assertTrue(run("warnings").contains("You must specify a player."));
	}

	@Test
	void logListsEachWarning() throws Exception {
		start(CONFIG);
		run("join Steve", "warn Steve spam");
		Thread.sleep(1100); // the log keeps one entry a second
		// grief's maximum of 1 kicks Steve, so he rejoins. Alex joins but is never warned, so he
		// has no log.
		run("warn Steve grief", "join Steve", "join Alex");
		String printed = run("playerwarn log Steve");
		// The newline right after kick checks that nothing follows it once the entry is trimmed.
		assertTrue(printed.contains(": spam by console (1 of 3)\n") && printed.contains(": grief by console (1 of 1), punished: kick\n"), printed);
		assertTrue(run("playerwarn log Alex").contains("Nothing is logged for Alex."));
		assertTrue(run("playerwarn log").contains("You must specify a player."));
	}
}
