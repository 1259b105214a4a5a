/*
 * Has alice fill in the create screen and checks that bob's lobby, opened beforehand, lists the
 * new table. The table must have the chosen settings and the closed flag, and the server must seat
 * alice at it. Each step waits on the screens' own fields through Player.get, because the server
 * updates reach the clients asynchronously.
 */
package com.weltaria.ooze.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.weltaria.engine.widgets.Label;
import com.weltaria.net.messages.GameEntry;
import com.weltaria.ooze.Player;
import com.weltaria.ooze.screens.LobbyScreen;
import com.weltaria.ooze.screens.MatchScreen;
import com.weltaria.ooze.screens.ScoreScreen;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

import stubs.server.BubbleGame;
import stubs.server.GameServer;

/**
 * Job 6: the create screen gets a proposed name; time, speed, level and description chosen there make a table
 * that the other lobbies list, and its creator sits at it.
 */
public class CreateTableTest {

	private GameServer server;
	private Player alice, bob;

	@After
	public void close() throws Exception {
		alice.close();
		bob.close();
		server.stop();
	}

	@Test
	public void createdTableIsListedAndJoined() throws Exception {
		server = new GameServer(0, 0);
		BubbleGame game = (BubbleGame) server.game(0);
		game.waitingSeconds = 0;
		bob = Player.start(server.getPort(), "bob", true);
		// Bob's lobby is captured before the table exists, so its entry list can only grow through
		// an update from the server.
		final LobbyScreen lobby = bob.lobby();
		alice = Player.start(server.getPort(), "alice", true);
		alice.lobby();

		alice.click(540, 135);
		final ScoreScreen create = alice.waitScene(ScoreScreen.class);
		final Label title = (Label) Player.get(create, "titleLabel");
		// The proposed name comes from the server after the screen opens, so the title is polled
		// until it reads alice-table 1.
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return "alice-table 1".equals(Player.get(title, "text"));
			}
		});
		// Each click picks one setting on the create screen; then the description field is
		// focused, "pw" is typed into it and the last click confirms.
		alice.click(336, 262);
		alice.click(336, 291);
		alice.click(381, 320);
		alice.click(300, 345);
		alice.type("pw");
		alice.click(320, 372);

		MatchScreen match = alice.waitScene(MatchScreen.class);
		// 600000 ms is the 10 minutes that the listed settings show.
		assertEquals(600000, Player.get(match, "timeLimitMillis"));
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The lobby started with entries at indexes 0 to 2, so the created table appears
				// as index 3 once the list reaches length 4.
				return ((GameEntry[]) Player.get(lobby, "gameEntries")).length == 4;
			}
		});
		GameEntry entry = ((GameEntry[]) Player.get(lobby, "gameEntries"))[3];
		assertEquals("table 1", entry.getName());
		assertEquals("fast 10 min hard", entry.getSettings());
		assertEquals(true, entry.isClosed());
		// A board exists for alice under the new game id only if the server seated her there.
		assertNotNull(game.board(entry.getGameId(), "alice"));
	}
}
