package com.weltaria.ooze.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltaria.app.LoginFrame;
import com.weltaria.ooze.Player;
import com.weltaria.ooze.screens.LevelScreen;
import com.weltaria.ooze.screens.MatchScreen;

import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import stubs.server.BubbleGame;
import stubs.server.GameServer;

/**
 * Job 9: a guest whose trial ends during a game finishes it, goes back to the lobby at the next round, and the
 * session ends there: the login window and the licence notice; a lost connection brings the connect screen.
 */
public class SessionEndTest {

	private GameServer server;
	private Player guest;

	@After
	public void close() throws Exception {
		guest.close();
		server.stop();
	}

	@Test
	public void trialEndsAfterTheGame() throws Exception {
		server = new GameServer(0, 3);
		BubbleGame game = (BubbleGame) server.game(0);
		game.waitingSeconds = 0;
		guest = Player.start(server.getPort(), "guest", false);
		MatchScreen match = guest.sit("open");
		final Vector<?> chat = (Vector<?>) Player.get(Player.get(match, "itemList"), "lines");
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return chat.size() == 1;
			}
		});
		assertTrue(guest.window.isDisplayable());

		game.startRound(1);
		Player.cancelNotice();
		assertNull(Player.get(guest.app, "gameWindow"));
		assertFalse(guest.window.isDisplayable());
		LoginFrame login = (LoginFrame) Player.get(guest.app, "loginFrame");
		assertTrue(login.isVisible());
	}

	@Test
	public void lostConnectionShowsConnectScreen() throws Exception {
		server = new GameServer(0, 0);
		((BubbleGame) server.game(0)).waitingSeconds = 0;
		guest = Player.start(server.getPort(), "guest", true);
		guest.lobby();
		server.stop();
		LevelScreen connect = guest.waitScene(LevelScreen.class);
		final Object retry = Player.get(connect, "inputField");
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return (Boolean) Player.get(retry, "enabled");
			}
		});

		// once the lobby's timers are gone, a new game from the menu ends the game thread, though no event waits
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return guest.view.getScheduler().isEmpty();
			}
		});
		Thread loop = (Thread) Player.get(guest.view, "thread");
		final JMenuItem newGame = (JMenuItem) Player.get(guest.window.getJMenuBar(), "newGameItem");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				newGame.doClick();
			}
		});
		loop.join(2000);
		assertFalse(loop.isAlive());
	}
}
