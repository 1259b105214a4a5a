/*
 * Logs in two players and checks bob's waiting room. The timer must show seconds just under the
 * configured 30 and the chat panel must be visible. Three lines alice types in quick succession
 * must all reach bob's chat log, and the create button must still be enabled.
 */
package com.weltaria.ooze.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.weltaria.engine.Drawable;
import com.weltaria.ooze.Player;
import com.weltaria.ooze.screens.LobbyScreen;

import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;

import stubs.server.BubbleGame;
import stubs.server.GameServer;

/**
 * Job 5: after login the waiting room shows its chat and the countdown; lines go to everyone in the lobby,
 * also when sent faster than the rate limit allows (the limit only warns).
 */
public class LobbyChatTest {

	private GameServer server;
	private Player alice, bob;

	@After
	public void close() throws Exception {
		alice.close();
		bob.close();
		server.stop();
	}

	@Test
	public void waitingRoomChat() throws Exception {
		server = new GameServer(0, 0);
		((BubbleGame) server.game(0)).waitingSeconds = 30;
		alice = Player.start(server.getPort(), "alice", true);
		bob = Player.start(server.getPort(), "bob", true);
		// Bob's lobby is read while alice is still connecting; the chat lines it receives later
		// show that the broadcast reaches every lobby member.
		final LobbyScreen lobby = bob.waitScene(LobbyScreen.class);
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// The timer label starts empty and gets its text from the server, so it is polled
				// until it is non-empty.
				return !"".equals(Player.get(Player.get(lobby, "timerLabel"), "text"));
			}
		});
		assertTrue(((Drawable) Player.get(lobby, "chatPanel")).isVisible());
		int seconds = Integer.parseInt((String) Player.get(Player.get(lobby, "timerLabel"), "text"));
		// With 30 seconds configured, the check leaves room for the seconds lost to login and
		// polling, while still proving the countdown has started.
		assertTrue(seconds > 20 && seconds < 30);

		alice.waitScene(LobbyScreen.class);
		alice.type("hi");
		alice.type("one");
		alice.type("two");
		// The Vector is the chat log's live line store, so polling its size sees lines added after
		// this reference was taken.
		final Vector<?> lines = (Vector<?>) Player.get(Player.get(lobby, "chatLog"), "lines");
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return lines.size() == 3;
			}
		});
		// Each line is the sender name followed directly by the text, with no separator, so "hi"
		// from alice becomes "alicehi".
		assertEquals("alicehi", lines.get(0));
		// The third line arrives even though it was sent straight after the first two, which shows
		// the rate limit does not drop lines.
		assertEquals("alicetwo", lines.get(2));
		assertTrue((Boolean) Player.get(Player.get(lobby, "createButton"), "enabled"));
	}
}
