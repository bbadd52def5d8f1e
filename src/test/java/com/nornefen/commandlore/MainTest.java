/*
 * Exercises the CommandLore plugin end to end. Each test starts StandInServer and feeds it console
 * lines as player actions. It then checks what was printed, the lore on Steve's held item or the
 * plugin's fields. Player messages and dispatched commands both reach standard output, which run
 * captures. At setup only Steve gets the "commandlore" permission, so Alex has none.
 */
package com.nornefen.commandlore;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import org.bukkit.*;
import org.junit.*;

public class MainTest {
	static final Path CONFIG = Paths.get("plugins", "CommandLore", "config.yml");
	StandInServer server;

	@Before
	public void start() throws Exception {
		// Removing the file makes the plugin write its defaults on start, which the first test
		// reads back exactly.
		Files.deleteIfExists(CONFIG);
		server = StandInServer.start();
		server.player("Steve").permissions.add("commandlore");
	}

	// Acts out console lines and returns what the server printed
	String run(String... lines){
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		for(String line : lines){
			server.act(line);
		}
		System.setOut(out);
		return printed.toString();
	}

	List<String> lore(){
		// Live lore list of the held item, null until a line has been added; appending to it
		// changes what a swing runs.
		return server.player("Steve").getItemInHand().getItemMeta().getLore();
	}

	@Test
	public void theConfiguredCommandStarterIsWrittenAndRun() throws Exception {
		assertEquals("CommandStarter: '#c'\n", new String(Files.readAllBytes(CONFIG)));
		// The new server also has new players, which is why Steve is granted the permission again
		// in the next run.
		Files.write(CONFIG, "CommandStarter: '!run'".getBytes());
		server = StandInServer.start();
		assertEquals("[to Steve] Successfully added your command.\nSteve ran /say hi Steve\n", run("Steve perm commandlore", "Steve /commandlore add 0 @ say hi <pu>", "Steve swing"));
		assertEquals(Arrays.asList("!run@ say hi <pu> "), lore());
	}

	@Test
	public void helpPages(){
		String printed = run("Steve /commandlore", "Steve /commandlore help", "Steve /commandlore symbols", "Steve /commandlore variables");
		assertTrue(printed.startsWith("[to Steve] Command not valid. Use /commandlore help for help.\n"));
		assertTrue(printed.contains("LORE HELP") && printed.contains("LORE SYMBOLS") && printed.contains("LORE VARIABLES"));
	}

	@Test
	public void aPlayerWithoutThePermissionGetsNoAnswer(){
		assertEquals("", run("Alex /commandlore help", "Alex /commandlore add 0 @ say hi"));
		assertFalse(server.player("Alex").getItemInHand().hasItemMeta());
	}

	@Test
	public void addInsertsAtTheLineAndDelRemovesIt(){
		run("Steve /commandlore add 0 @ say b", "Steve /commandlore add 0 $ say a");
		assertEquals(Arrays.asList("#c$ say a ", "#c@ say b "), lore());
		assertEquals("[to Steve] Successfully deleted line 0.\n", run("Steve /commandlore del 0"));
		assertEquals("[to Steve] The line in the item you are holding doesn't exist\n", run("Steve /commandlore del 1"));
		assertEquals(Arrays.asList("#c@ say b "), lore());
	}

	@Test
	public void aSwingRunsEachLineWithItsRightsAndTakesThemBack(){
		// Standing at 1.5 70 -2.5, <pux> <puy> <puz> print the location as doubles and <pulx>
		// <puly> <pulz> print the block under the feet: floor(1.5)=1, floor(70)-1=69,
		// floor(-2.5)=-3.
		run("Steve at 1.5 70 -2.5", "Steve /commandlore add 0 @ say <pu> <pux> <puy> <puz> <pulx> <puly> <pulz>", "Steve /commandlore add 1 * say all",
				"Steve /commandlore add 2 ^ say op", "Steve /commandlore add 3 $ say console", "Steve /commandlore add 4 @ say <ph>");
		// Neither appended line prints. One lacks the #c starter, and the other names the plugin's
		// own command, which dispatchCommand hands to the plugin instead of printing.
		lore().add("a note");
		lore().add("#c* commandlore add 9 @ x");
		assertEquals("Steve ran /say Steve 1.5 70.0 -2.5 1 69 -3\nSteve with all permissions ran /say all\nSteve as op ran /say op\nCONSOLE as op with all permissions ran /say console\n", run("Steve swing"));
		assertFalse(server.player("Steve").isOp() || server.player("Steve").permissions.contains("*"));
		server.player("Steve").setOp(true);
		run("Steve swing");
		assertTrue(server.player("Steve").isOp());
	}

	@Test
	public void aHitRunsOnlyTheLinesNamingTheHitPlayer(){
		run("Alex at 3 64 5", "Steve /commandlore add 0 @ say hi", "Steve /commandlore add 1 @ tp <ph> <phx> <phy> <phz>");
		assertEquals("Steve ran /tp Alex 3.0 64.0 5.0\n", run("Steve hit Alex"));
	}

	@Test
	public void groupManagerIsHookedUntilItIsDisabled(){
		Main main = (Main) server.getPlugin("CommandLore");
		// Set on enable because start enables GroupManager before this plugin; disabling it fires
		// the PluginDisableEvent that clears the field.
		assertNotNull(main.groupManager);
		server.disable("GroupManager");
		assertNull(main.groupManager);
	}
}
