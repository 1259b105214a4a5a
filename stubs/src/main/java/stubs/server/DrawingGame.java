package stubs.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * The drawing game's part of the stand-in server (client kind 1): word lists, ready flags, and the round: each
 * seated player draws in seat order a word from the table's list, the others guess it by chat, points go to the
 * guessers and the drawer, and after the round in which someone reached the table's points the final scores.
 */
public class DrawingGame extends Game {

	static final int PARTS = 26, STATE = 27, RESULT = 29, TURN = 30, WORD = 31, READY = 32, FINAL = 33,
			TEMPLATE = 34, KEY = 35;
	static final String[] LISTS = { "animals", "things" };
	static final String[][] WORDS = { { "cat", "horse", "fish", "sea lion" }, { "house", "tree", "boat", "car" } };
	static final long TURN_MILLIS = 120000, PAUSE_MILLIS = 2000;

	private final Map<Table, Round> rounds = new HashMap<Table, Round>();

	/** A table's game: who is not ready, the turn, its drawer, word and guessers. */
	static class Round {
		final List<Client> notReady = new ArrayList<Client>();
		boolean playing;
		int turn, turnsPerRound, words;
		Client drawer;
		String word;
		final Map<Client, Integer> points = new LinkedHashMap<Client, Integer>();
		long start;
		TimerTask timeout;
	}

	DrawingGame(GameServer server) {
		super(server);
	}

	protected void openTables() {
		server.openTable(this, "open", "", settings(10, 0), 10, 0);
		server.openTable(this, "closed", "secret", settings(10, 0), 10, 0);
		server.openTable(this, "hidden", "", settings(10, 0), 10, 0).hidden = true;
	}

	/** A table's settings column: its points to win. */
	protected String settings(int level, int mode) {
		return String.valueOf(level);
	}

	protected void createScreen(Client c) {
		c.send(GameServer.TEXTS, c.session, strings(LISTS));
	}

	protected int maxPlayers(Table t) {
		return 8;
	}

	private synchronized Round round(Table t) {
		Round r = rounds.get(t);
		if (r == null) {
			r = new Round();
			rounds.put(t, r);
		}
		return r;
	}

	/** The newcomer gets the table's state; a seated player is ready until he says otherwise. */
	protected void seated(Table t, Client c) {
		synchronized (t) {
			final Round r = round(t);
			final List<String> names = new ArrayList<String>();
			final List<Integer> scores = new ArrayList<Integer>(t.scores);
			final List<Boolean> ready = new ArrayList<Boolean>();
			for (Client p : t.seated) {
				names.add(p.user);
				ready.add(!r.notReady.contains(p));
			}
			final long left = r.playing && r.drawer != null ? Math.max(0, TURN_MILLIS - (System.currentTimeMillis() - r.start)) : 0;
			c.send(STATE, t.id, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					writeStrings(out, names);
					out.writeInt(scores.size());
					for (int s : scores) {
						out.writeInt(s);
					}
					writeFlags(out, names.size(), null);
					writeFlags(out, names.size(), ready);
					writeStrings(out, Collections.nCopies(names.size(), ""));
					writeFlags(out, names.size(), null);
					out.writeUTF(r.playing && r.drawer != null ? r.drawer.user : "");
					out.writeInt(r.playing ? r.turn : 0);
					out.writeInt(r.playing ? r.turnsPerRound : Math.max(2, names.size()));
					out.writeLong(left);
				}
			});
			startIfReady(t, r);
		}
	}

	protected void left(Table t, Client c, int seat) {
		synchronized (t) {
			Round r = round(t);
			r.notReady.remove(c);
			if (!r.playing) {
				startIfReady(t, r);
			} else if (t.seated.size() < 2) {
				endTurn(t, r);
				endGame(t, r);
			} else if (c == r.drawer) {
				endTurn(t, r);
				nextTurnLater(t, r);
			} else {
				r.points.remove(c);
				if (allGuessed(t, r)) {
					endTurn(t, r);
					nextTurnLater(t, r);
				}
			}
		}
	}

	protected void packet(Table t, Client c, int type, DataInputStream in) throws IOException {
		Round r = round(t);
		boolean seated = t.seated.contains(c);
		if (type == READY && seated) {
			boolean ready = in.readBoolean();
			r.notReady.remove(c);
			if (!ready) {
				r.notReady.add(c);
			}
			t.toAll(READY, flag(ready, c.user));
			startIfReady(t, r);
		} else if (type == PARTS && r.playing && c == r.drawer) {
			byte[] body = new byte[in.available()];
			in.readFully(body);
			if (GameServer.in(body).readInt() == r.turn) {
				t.toOthers(c, PARTS, raw(body));
			}
		} else if (type == KEY && r.playing && c == r.drawer) {
			endTurn(t, r);
			nextTurnLater(t, r);
		} else if (type == GameServer.CHAT) {
			String text = in.readUTF();
			if (r.playing && seated && c != r.drawer && !r.points.containsKey(c) && text.trim().equalsIgnoreCase(r.word)) {
				guessed(t, r, c);
			} else {
				t.toAll(GameServer.CHAT, GameServer.chat(text, c.user));
			}
		}
	}

	private void startIfReady(Table t, Round r) {
		if (r.playing || t.seated.size() < 2 || !r.notReady.isEmpty()) {
			return;
		}
		r.playing = true;
		r.turn = 0;
		r.turnsPerRound = t.seated.size();
		for (int i = 0; i < t.scores.size(); i++) {
			t.scores.set(i, 0);
		}
		nextTurn(t, r);
	}

	/** Starts the next turn, or ends the game after a round in which someone reached the points to win. */
	private void nextTurn(final Table t, final Round r) {
		if (!r.playing) {
			return;
		}
		if (t.seated.size() < 2 || r.turn % r.turnsPerRound == 0 && r.turn > 0 && best(t) >= t.level) {
			endGame(t, r);
			return;
		}
		r.turn++;
		r.drawer = t.seated.get((r.turn - 1) % t.seated.size());
		String[] words = WORDS[list(t)];
		r.word = words[r.words++ % words.length];
		r.points.clear();
		r.start = System.currentTimeMillis();
		final int turn = r.turn;
		final String word = r.word;
		t.toAll(TURN, utf(r.drawer.user));
		r.drawer.send(WORD, t.id, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(turn);
				out.writeUTF(word);
			}
		});
		t.toOthers(r.drawer, TEMPLATE, utf(template(word)));
		r.timeout = new TimerTask() {
			public void run() {
				synchronized (t) {
					if (r.playing && r.turn == turn && r.drawer != null) {
						endTurn(t, r);
						nextTurnLater(t, r);
					}
				}
			}
		};
		server.timer.schedule(r.timeout, TURN_MILLIS);
	}

	private void nextTurnLater(final Table t, final Round r) {
		server.timer.schedule(new TimerTask() {
			public void run() {
				synchronized (t) {
					nextTurn(t, r);
				}
			}
		}, PAUSE_MILLIS);
	}

	/** A right guess: the guesser gets 10 points less 2 for each earlier guesser (at least 2), the drawer 5. */
	private void guessed(Table t, Round r, Client c) {
		int earlier = r.points.containsKey(r.drawer) ? r.points.size() - 1 : r.points.size();
		int points = Math.max(2, 10 - 2 * earlier);
		r.points.put(c, points);
		r.points.put(r.drawer, (r.points.containsKey(r.drawer) ? r.points.get(r.drawer) : 0) + 5);
		add(t, c, points);
		add(t, r.drawer, 5);
		final String name = c.user;
		t.toAll(KEY, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeByte(0);
				out.writeUTF(name);
			}
		});
		if (allGuessed(t, r)) {
			endTurn(t, r);
			nextTurnLater(t, r);
		}
	}

	private boolean allGuessed(Table t, Round r) {
		for (Client p : t.seated) {
			if (p != r.drawer && !r.points.containsKey(p)) {
				return false;
			}
		}
		return true;
	}

	/** Ends the turn: the points it gave (none: the turn was lost) and the word. */
	private void endTurn(Table t, Round r) {
		if (r.drawer == null) {
			return;
		}
		r.timeout.cancel();
		r.drawer = null;
		final boolean lost = r.points.isEmpty();
		final List<String> names = new ArrayList<String>();
		final List<Integer> points = new ArrayList<Integer>();
		for (Map.Entry<Client, Integer> e : r.points.entrySet()) {
			names.add(e.getKey().user);
			points.add(e.getValue());
		}
		final String word = r.word;
		t.toAll(RESULT, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeBoolean(lost);
				writeStrings(out, names);
				out.writeInt(points.size());
				for (int p : points) {
					out.writeInt(p);
				}
				out.writeUTF(word);
			}
		});
	}

	/** Final scores; everyone seated has to say ready again for the next game. */
	private void endGame(Table t, Round r) {
		r.playing = false;
		final List<String> names = new ArrayList<String>();
		final List<Integer> scores = new ArrayList<Integer>(t.scores);
		for (Client p : t.seated) {
			names.add(p.user);
		}
		t.toAll(FINAL, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				writeStrings(out, names);
				out.writeInt(scores.size());
				for (int s : scores) {
					out.writeInt(s);
				}
			}
		});
		r.notReady.clear();
		r.notReady.addAll(t.seated);
		for (Client p : t.seated) {
			t.toAll(READY, flag(false, p.user));
		}
	}

	private static void add(Table t, Client c, int points) {
		int seat = t.seated.indexOf(c);
		if (seat >= 0) {
			t.scores.set(seat, t.scores.get(seat) + points);
		}
	}

	private static int best(Table t) {
		int best = 0;
		for (int s : t.scores) {
			best = Math.max(best, s);
		}
		return best;
	}

	/** The table's word list: the one its name starts with (created tables), else the first. */
	private static int list(Table t) {
		for (int i = 0; i < LISTS.length; i++) {
			if (t.name.startsWith(LISTS[i])) {
				return i;
			}
		}
		return 0;
	}

	/** The word's pattern for the guessers: its first letter, then the length of each of its words. */
	static String template(String word) {
		StringBuilder s = new StringBuilder().append(word.charAt(0));
		for (String w : word.split(" ")) {
			s.append('*').append(w.length());
		}
		return s.toString();
	}

	static GameServer.Body flag(final boolean value, final String name) {
		return new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeBoolean(value);
				out.writeUTF(name);
			}
		};
	}

	static GameServer.Body utf(final String text) {
		return new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeUTF(text);
			}
		};
	}

	static GameServer.Body raw(final byte[] body) {
		return new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.write(body);
			}
		};
	}

	static GameServer.Body strings(final String[] values) {
		return new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				writeStrings(out, Arrays.asList(values));
			}
		};
	}

	static void writeStrings(DataOutputStream out, List<String> values) throws IOException {
		out.writeInt(values.size());
		for (String v : values) {
			out.writeUTF(v);
		}
	}

	/** Writes n flags: the given ones, or all true. */
	static void writeFlags(DataOutputStream out, int n, List<Boolean> values) throws IOException {
		out.writeInt(n);
		for (int i = 0; i < n; i++) {
			out.writeBoolean(values == null || values.get(i));
		}
	}
}
