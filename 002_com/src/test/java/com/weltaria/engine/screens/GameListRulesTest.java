/*
 * Checks the lobby's table filter and sort against a running test server. Entries built from raw
 * bytes go through filterGames and sortGames, and the joined names show what was kept and in what
 * order. A second lobby screen then checks that toggling the filter before any list has come
 * leaves the list widget empty.
 */
package com.weltaria.engine.screens;

import static org.junit.Assert.assertEquals;

import com.weltaria.engine.WidgetAction;
import com.weltaria.engine.widgets.CheckBox;
import com.weltaria.engine.widgets.ListBox;
import com.weltaria.net.messages.GameEntry;
import com.weltaria.ooze.Player;
import com.weltaria.ooze.screens.LobbyScreen;
import com.weltaria.ooze.screens.Theme;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

import stubs.server.BubbleGame;
import stubs.server.GameServer;

/** The lobby's table list: closed tables only with the filter, order by priority then name, closed ones last. */
public class GameListRulesTest {

	private GameServer server;
	private Player alice;

	@After
	public void close() throws Exception {
		// The player's windows are closed before the server stops.
		alice.close();
		server.stop();
	}

	/**
	 * Writes the fields in the exact order GameEntry.read expects and reads them back, since
	 * GameEntry has no setters. The id is the name's hash, 0 of 4 seats are taken, the minimum is
	 * 2, and only closed and priority vary.
	 */
	private static GameEntry entry(String name, boolean closed, int priority) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeInt(name.hashCode());
		out.writeUTF(name);
		out.writeUTF("normal 5 min easy");
		out.writeInt(0);
		out.writeInt(4);
		out.writeInt(2);
		out.writeBoolean(false);
		out.writeBoolean(closed);
		out.writeBoolean(false);
		out.writeInt(priority);
		out.writeLong(0);
		GameEntry entry = new GameEntry();
		entry.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		return entry;
	}

	private static String names(Vector<?> games) {
		String names = "";
		for (Object game : games) {
			names += ((GameEntry) game).getName() + " ";
		}
		return names;
	}

	@Test
	public void filterAndOrder() throws Exception {
		server = new GameServer(0, 0);
		((BubbleGame) server.game(0)).waitingSeconds = 0;
		alice = Player.start(server.getPort(), "alice", true);
		ServerListScreen lobby = alice.lobby();
		GameEntry[] games = { entry("b", false, 1), entry("z", true, 0), entry("A", false, 1), entry("c", false, 0) };

		// Unfiltered, the closed z is dropped. c with priority 0 comes first, then A and b with
		// priority 1 by name.
		assertEquals("c A b ", names(lobby.sortGames(lobby.filterGames(games))));
		((CheckBox) Player.get(lobby, "filterToggle")).setSelected(true);
		// With the filter on, z shows but still sorts last despite its priority of 0.
		assertEquals("c A b z ", names(lobby.sortGames(lobby.filterGames(games))));
		// closed ones last in any order sent; the filter switched before any list came leaves the list empty
		assertEquals("c A b z ", names(lobby.sortGames(lobby.filterGames(new GameEntry[] { games[1], games[0], games[2], games[3] }))));
		ServerListScreen fresh = new LobbyScreen(lobby.getContext(), (Theme) Player.get(lobby, "factory"));
		fresh.onAction(new WidgetAction((CheckBox) Player.get(fresh, "filterToggle"), null));
		assertEquals(0, ((ListBox) Player.get(fresh, "gameList")).getRowCount());
	}
}
