/*
 * Seats alice and bob at the open table and opens carol's lobby. It checks the list columns and
 * rows, the effect of the closed filter, and the seated players with the countdown. Last, it
 * checks what a selection pushed by the server does. All three players are started before any
 * assertion, so the close loop can call close on each one without a null check.
 */
package com.weltaria.ooze.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaria.engine.Drawable;
import com.weltaria.engine.widgets.ListBox;
import com.weltaria.net.messages.GameEntry;
import com.weltaria.ooze.Player;
import com.weltaria.ooze.screens.LobbyScreen;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

import stubs.server.BubbleGame;
import stubs.server.GameServer;

/**
 * Job 2: the table list with its four columns and the closed-tables filter; a table selected by a click and one
 * selected by the server; the players at a table and the countdown to its start.
 */
public class TableListTest {

	private GameServer server;
	private Player alice, bob, carol;

	@After
	public void close() throws Exception {
		for (Player p : new Player[] { alice, bob, carol }) {
			p.close();
		}
		server.stop();
	}

	@Test
	public void listFilterPlayersCountdownAndServerSelection() throws Exception {
		server = new GameServer(0, 0);
		BubbleGame game = (BubbleGame) server.game(0);
		game.waitingSeconds = 0;
		// A start delay of 60 seconds keeps the round from starting, so the countdown can still be
		// read above 50.
		game.startDelay = 60000;
		alice = Player.start(server.getPort(), "alice", true);
		alice.sit("open");
		bob = Player.start(server.getPort(), "bob", true);
		bob.sit("open");
		carol = Player.start(server.getPort(), "carol", true);
		final LobbyScreen lobby = carol.lobby();

		final ListBox list = (ListBox) Player.get(lobby, "gameList");
		// The list has four columns of 88 pixels each.
		assertArrayEquals(new int[] { 88, 88, 88, 88 }, (int[]) Player.get(list, "columnWidths"));
		Vector<?> rows = (Vector<?>) Player.get(list, "rows");
		// With the filter off, only two of the tables are listed; the closed one is left out.
		assertEquals(2, rows.size());
		assertArrayEquals(new String[] { "members", "fast 15 min hard", "04", "" }, (String[]) rows.get(0));
		assertArrayEquals(new String[] { "open", "normal 5 min easy", "24", "" }, (String[]) rows.get(1));

		// Turning the filter on adds the closed table as the third row.
		carol.click(44, 433);
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return list.getRowCount() == 3;
			}
		});
		assertEquals("closed", ((GameEntry) list.getRowData(2)).getName());

		// Selecting the open table fills the player list in seat order: alice first, then bob.
		carol.select("open");
		final ListBox players = (ListBox) Player.get(lobby, "serverList");
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return players.getRowCount() > 1 && "bob".equals(players.getRowData(1));
			}
		});
		assertEquals("alice", players.getRowData(0));
		String countdown = (String) Player.get(Player.get(lobby, "countdownLabel"), "text");
		assertTrue(countdown, Integer.parseInt(countdown) > 50);

		// A selection made by the server for carol opens the closed table's password prompt and
		// hides the slot panel, the same as a click would.
		game.select("carol", ((GameEntry) list.getRowData(2)).getGameId());
		final Drawable prompt = (Drawable) Player.get(lobby, "dialogPanel");
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return prompt.isVisible();
			}
		});
		assertEquals("closed", ((GameEntry) Player.get(lobby, "selectedGame")).getName());
		assertFalse(((Drawable) Player.get(lobby, "slotPanel")).isVisible());
	}
}
