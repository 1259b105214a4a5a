package com.weltaria.ooze.jobs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.weltaria.engine.Drawable;
import com.weltaria.ooze.Player;
import com.weltaria.ooze.board.GooBoard;
import com.weltaria.ooze.screens.MatchScreen;
import com.weltaria.ooze.screens.SlotPanel;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.server.BubbleGame;
import stubs.server.GameServer;

/**
 * Job 8, two players at a table (and a third who joins the running game): pops, rising rows and the early drop,
 * scores, the opponents' boards, the time bar, chat with mute, game over with the score
 * list and the start button, the next round.
 */
public class MatchTest {

	private GameServer server;
	private BubbleGame game;
	private Player alice, bob, carol;
	private MatchScreen aliceMatch, bobMatch;

	@Before
	public void seatTwo() throws Exception {
		server = new GameServer(0, 0);
		game = (BubbleGame) server.game(0);
		game.waitingSeconds = 0;
		game.startDelay = 60000;
		alice = Player.start(server.getPort(), "alice", true);
		aliceMatch = alice.sit("open");
		bob = Player.start(server.getPort(), "bob", true);
		bobMatch = bob.sit("open");
		game.startRound(1);
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return (Boolean) Player.get(Player.get(aliceMatch, "player"), "inHighScores")
						&& (Boolean) Player.get(Player.get(bobMatch, "player"), "inHighScores");
			}
		});
	}

	@After
	public void close() throws Exception {
		for (Player p : new Player[] { alice, bob, carol }) {
			if (p != null) {
				p.close();
			}
		}
		server.stop();
	}

	private static GooBoard board(MatchScreen m) throws Exception {
		return (GooBoard) Player.get(Player.get(m, "player"), "model");
	}

	/** The copy of a player's board that another player's screen keeps. */
	private static GooBoard seen(MatchScreen m, String name) throws Exception {
		SlotPanel slots = (SlotPanel) Player.get(m, "log");
		return (GooBoard) Player.get(((Object[]) Player.get(slots, "slots"))[slots.indexOf(name)], "cache");
	}

	/** Waits until the player's board, its copy on another screen and the server's copy are the same. */
	private void sameBoards(final MatchScreen own, final MatchScreen other, final String name) throws Exception {
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				byte[][] mine = board(own).getGrid();
				return Arrays.deepEquals(mine, seen(other, name).getGrid())
						&& Arrays.deepEquals(mine, game.board(1, name).cells);
			}
		});
	}

	/** Drops rows early (click under the board) until a group can pop, then pops it. */
	private int popGroup(Player p, MatchScreen m) throws Exception {
		final GooBoard board = board(m);
		for (int rows = 1; rows < 15; rows++) {
			final int filled = rows;
			p.click(450, 460);
			Player.waitFor(new Callable<Boolean>() {
				public Boolean call() throws Exception {
					return board.getGrid()[0][15 - filled] != 0;
				}
			});
			for (int x = 0; x < 12; x++) {
				for (int y = 15 - filled; y < 15; y++) {
					if (board.isRemovable(x, y)) {
						final int before = board.getScore();
						p.click(302 + x * 25 + 12, 67 + y * 25 + 12);
						Player.waitFor(new Callable<Boolean>() {
							public Boolean call() throws Exception {
								return board.getScore() > before;
							}
						});
						return board.getScore() - before;
					}
				}
			}
		}
		throw new AssertionError("no group");
	}

	@Test
	public void popsRowsAndBoards() throws Exception {
		int points = popGroup(alice, aliceMatch);
		Object player = Player.get(aliceMatch, "player");
		assertEquals(points, Player.get(player, "effectValue"));
		sameBoards(aliceMatch, bobMatch, "alice");
		assertEquals(points, game.board(1, "alice").score);
		popGroup(bob, bobMatch);
		sameBoards(bobMatch, aliceMatch, "bob");
	}

	@Test
	public void joinChatMuteGameOverNextRound() throws Exception {
		final int points = popGroup(alice, aliceMatch);
		Thread.sleep(200);
		assertTrue(((Double) Player.get(Player.get(aliceMatch, "meter"), "fill")) > 0);

		// a third player sits during the round: the others' boards and the round's time come with him
		carol = Player.start(server.getPort(), "carol", true);
		final MatchScreen carolMatch = carol.sit("open");
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((SlotPanel) Player.get(carolMatch, "log")).indexOf("bob") == 1;
			}
		});
		assertEquals(points, seen(carolMatch, "alice").getScore());
		sameBoards(aliceMatch, carolMatch, "alice");
		assertTrue((Boolean) Player.get(Player.get(carolMatch, "player"), "inHighScores"));
		long started = (Long) Player.get(carolMatch, "startTime");
		assertTrue(started > 0 && started < System.currentTimeMillis() - 200);

		// chat at the table; bob mutes alice with the button on her board
		alice.type("gg");
		final Vector<?> bobChat = (Vector<?>) Player.get(Player.get(bobMatch, "itemList"), "lines");
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return bobChat.contains("alicegg");
			}
		});
		bob.click(20, 49);
		alice.type("again");
		carol.type("hi");
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return bobChat.contains("carolhi");
			}
		});
		assertFalse(bobChat.contains("aliceagain"));

		// game over: the score list, the server's scores on every screen, the start button
		game.endRound(1);
		final Object scores = Player.get(aliceMatch, "player");
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Player.get(scores, "names") != null;
			}
		});
		List<String> names = Arrays.asList((String[]) Player.get(scores, "names"));
		assertEquals(Arrays.asList("alice", "bob", "carol"), names);
		assertEquals(points, ((int[]) Player.get(scores, "scores"))[0]);
		assertEquals(points, board(aliceMatch).getScore());
		assertEquals(points, seen(bobMatch, "alice").getScore());
		Drawable start = (Drawable) Player.get(aliceMatch, "startButton");
		assertTrue(start.isVisible());
		alice.click(400, 330);

		// the next round clears the boards
		game.startRound(1);
		Player.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return Player.get(scores, "names") == null;
			}
		});
		assertFalse(start.isVisible());
		assertEquals(0, board(aliceMatch).getScore());
		assertArrayEquals(new byte[15], seen(bobMatch, "alice").getGrid()[0]);
		assertEquals(2, Player.get(aliceMatch, "turn"));
	}
}
