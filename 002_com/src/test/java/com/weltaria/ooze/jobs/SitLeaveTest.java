/*
 * Seats alice at the open table and reads the chosen table id from the lobby. The server must hold
 * a board for her there, and after the leave button the same lobby instance must come back with
 * her board gone.
 */
package com.weltaria.ooze.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.weltaria.net.messages.GameEntry;
import com.weltaria.ooze.Player;
import com.weltaria.ooze.screens.LobbyScreen;

import org.junit.After;
import org.junit.Test;

import stubs.server.BubbleGame;
import stubs.server.GameServer;

/** Job 4: sit at a table, which opens the game screen; its leave button brings the lobby back. */
public class SitLeaveTest {

	private GameServer server;
	private Player alice;

	@After
	public void close() throws Exception {
		alice.close();
		server.stop();
	}

	@Test
	public void sitThenLeave() throws Exception {
		server = new GameServer(0, 0);
		BubbleGame game = (BubbleGame) server.game(0);
		game.waitingSeconds = 0;
		alice = Player.start(server.getPort(), "alice", true);
		LobbyScreen lobby = alice.lobby();
		alice.sit("open");
		// sit leaves the selected entry in the lobby, so its game id names the table alice joined.
		int table = ((GameEntry) Player.get(lobby, "selectedGame")).getGameId();
		assertNotNull(game.board(table, "alice"));

		// The leave button sits at the top right; the server removes her board only after the
		// leave goes through.
		alice.click(620, 12);
		assertSame(lobby, alice.waitScene(LobbyScreen.class));
		assertNull(game.board(table, "alice"));
	}
}
