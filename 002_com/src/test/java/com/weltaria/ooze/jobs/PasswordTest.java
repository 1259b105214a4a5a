/*
 * Shows closed tables in the lobby, selects the password table and submits a wrong password, then
 * the right one. It checks which of the prompt, error label and player list are visible after each
 * step. Selecting the members table must show the confirm panel and keep the player list hidden.
 */
package com.weltaria.ooze.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaria.engine.Drawable;
import com.weltaria.ooze.Player;
import com.weltaria.ooze.screens.LobbyScreen;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

import stubs.server.BubbleGame;
import stubs.server.GameServer;

/** Job 3: a table with a password, once wrong and once right; a members-only table shows its info panel. */
public class PasswordTest {

	private GameServer server;
	private Player alice;

	@After
	public void close() throws Exception {
		alice.close();
		server.stop();
	}

	/**
	 * Polls until the widget's visibility equals the expected value, because every change here
	 * follows a server reply.
	 */
	private static void waitShown(final Drawable d, final boolean shown) throws Exception {
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return d.isVisible() == shown;
			}
		});
	}

	@Test
	public void wrongThenRightPasswordAndMembersOnly() throws Exception {
		server = new GameServer(0, 0);
		((BubbleGame) server.game(0)).waitingSeconds = 0;
		alice = Player.start(server.getPort(), "alice", true);
		LobbyScreen lobby = alice.lobby();
		Drawable prompt = (Drawable) Player.get(lobby, "dialogPanel");
		Drawable error = (Drawable) Player.get(lobby, "errorLabel");
		Drawable players = (Drawable) Player.get(lobby, "slotPanel");

		// This spot is the closed-tables filter; without it the closed table is not in the list to
		// select.
		alice.click(44, 433);
		alice.select("closed");
		waitShown(prompt, true);
		assertFalse(error.isVisible());
		// The first click focuses the password field so the typed text goes there; the second
		// click submits.
		alice.click(500, 362);
		alice.type("wrong");
		alice.click(510, 394);
		waitShown(error, true);
		assertTrue(prompt.isVisible());
		// A wrong password keeps the prompt open and never shows the players at the table.
		assertFalse(players.isVisible());

		alice.click(500, 362);
		alice.type("secret");
		alice.click(510, 394);
		// The right password reveals the players and closes the prompt.
		waitShown(players, true);
		assertFalse(prompt.isVisible());

		alice.select("members");
		waitShown((Drawable) Player.get(lobby, "confirmPanel"), true);
		assertFalse(players.isVisible());
	}
}
