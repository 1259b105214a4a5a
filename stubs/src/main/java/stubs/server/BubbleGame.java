package stubs.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

/**
 * The bubble game's part of the stand-in server (client kind 0). A table's settings words are
 * "speed minutes min level", as the game screen reads them. A round starts a few seconds after two players sit
 * (or when {@link #startRound} is called); each player's pops, rows and garbage are relayed to the others at the
 * table and played on a copy of the player's board, which gives the scores; an attack goes to the player
 * attacked, with the attacker's name; the round ends after the table's minutes (or {@link #endRound}) with the
 * score list. The lobby opens when the waiting-room countdown sent after login runs out.
 */
public class BubbleGame extends Game {

	static final int ATTACK = 27, GARBAGE = 28, ROW = 29, POP = 30, SNAPSHOT = 31, ROUND = 32, SCORES = 33;
	static final String[] LEVELS = { "easy", "medium", "hard", "expert" };

	/** Milliseconds from two seated players, or from a round's end, to the next round. */
	public long startDelay = 5000;
	/** Seconds of the waiting room after login, before the table list comes. */
	public int waitingSeconds = 5;
	private final Map<Table, Round> rounds = new HashMap<Table, Round>();
	private int proposed;

	/** A table's round: its number, start, and the copy of each seated player's board. */
	static class Round {
		boolean running;
		int turn;
		long start;
		final Map<Client, Board> boards = new LinkedHashMap<Client, Board>();
		TimerTask next;
	}

	BubbleGame(GameServer server) {
		super(server);
	}

	protected void openTables() {
		server.openTable(this, "open", "", settings(0, 300), 0, 300);
		server.openTable(this, "closed", "secret", settings(1, 600), 1, 600);
		server.openTable(this, "members", "", settings(6, 900), 6, 900).restricted = true;
	}

	/** The level flags of the create screen (bit 2 fast) and its seconds make the settings words. */
	protected String settings(int level, int mode) {
		return ((level & 4) != 0 ? "fast " : "normal ") + mode / 60 + " min " + LEVELS[level & 3];
	}

	protected void loggedIn(final Client c) {
		c.send(GameServer.COUNTDOWN, c.session, Client.ints(waitingSeconds));
		server.timer.schedule(new TimerTask() {
			public void run() {
				server.sendTableList(c);
			}
		}, waitingSeconds * 1000L);
	}

	/** The create screen gets a proposed table name. */
	protected void createScreen(Client c) {
		final String name = "table " + ++proposed;
		c.send(GameServer.TEXT, c.session, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeUTF(name);
			}
		});
	}

	private synchronized Round round(Table t) {
		Round r = rounds.get(t);
		if (r == null) {
			r = new Round();
			rounds.put(t, r);
		}
		return r;
	}

	/** The newcomer gets the others' boards and the round's time; two seated players start the countdown. */
	protected void seated(Table t, Client c) {
		synchronized (t) {
			Round r = round(t);
			r.boards.put(c, new Board());
			final List<Client> others = new ArrayList<Client>(t.seated);
			others.remove(c);
			final Map<Client, Board> boards = r.boards;
			final long elapsed = r.running ? System.currentTimeMillis() - r.start : -1;
			final int turn = r.turn;
			c.send(SNAPSHOT, t.id, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(others.size());
					for (Client p : others) {
						Board b = boards.get(p);
						out.writeUTF(p.user);
						out.writeInt(b.score);
						out.writeInt(12 * 15);
						for (int x = 0; x < 12; x++) {
							out.write(b.cells[x]);
						}
						out.writeBoolean(false);
						out.writeBoolean(false);
						out.writeBoolean(true);
						out.writeBoolean(true);
						out.writeUTF("");
					}
					out.writeLong(elapsed);
					out.writeInt(turn);
				}
			});
			if (!r.running && r.next == null && t.seated.size() >= minPlayers(t)) {
				waitToStart(t, r);
			}
		}
	}

	protected void left(Table t, Client c, int seat) {
		synchronized (t) {
			Round r = round(t);
			r.boards.remove(c);
			if (t.seated.size() < (r.running ? 1 : minPlayers(t)) && r.next != null) {
				r.next.cancel();
				r.next = null;
				r.running = false;
				t.startTime = 0;
			}
		}
	}

	private void waitToStart(final Table t, Round r) {
		t.startTime = System.currentTimeMillis() + startDelay;
		schedule(t, r, startDelay, true);
		server.sendTableLists(this);
	}

	private void schedule(final Table t, Round r, long delay, final boolean start) {
		if (r.next != null) {
			r.next.cancel();
		}
		r.next = new TimerTask() {
			public void run() {
				if (start) {
					startRound(t.id);
				} else {
					endRound(t.id);
				}
			}
		};
		server.timer.schedule(r.next, delay);
	}

	/** Starts a round at a table: clean boards, the next round number to everyone there. */
	public void startRound(int table) {
		Table t = server.table(table);
		synchronized (t) {
			Round r = round(t);
			r.running = true;
			r.start = System.currentTimeMillis();
			r.turn++;
			for (Board b : r.boards.values()) {
				b.clear();
				b.score = 0;
			}
			t.startTime = 0;
			t.toAll(ROUND, Client.ints(r.turn));
			schedule(t, r, t.mode * 1000L, false);
		}
		server.sendTableLists(this);
	}

	/** Ends a round at a table: the score list to everyone there; the next round waits for two players. */
	public void endRound(int table) {
		Table t = server.table(table);
		synchronized (t) {
			Round r = round(t);
			r.running = false;
			r.next = null;
			final List<String> names = new ArrayList<String>();
			final List<Integer> scores = new ArrayList<Integer>();
			for (Map.Entry<Client, Board> e : r.boards.entrySet()) {
				names.add(e.getKey().user);
				scores.add(e.getValue().score);
				t.scores.set(t.seated.indexOf(e.getKey()), e.getValue().score);
			}
			t.toAll(SCORES, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(names.size());
					for (String n : names) {
						out.writeUTF(n);
					}
					out.writeInt(scores.size());
					for (int s : scores) {
						out.writeInt(s);
					}
				}
			});
			if (t.seated.size() >= minPlayers(t)) {
				waitToStart(t, r);
			}
		}
		server.sendTableLists(this);
	}

	/** The copy of a seated player's board, or null. */
	public Board board(int table, String user) {
		for (Map.Entry<Client, Board> e : round(server.table(table)).boards.entrySet()) {
			if (e.getKey().user.equals(user)) {
				return e.getValue();
			}
		}
		return null;
	}

	/** Makes a player's lobby select a table. */
	public void select(String user, final int table) {
		for (Client c : server.clients()) {
			if (c.game == this && user.equals(c.user)) {
				c.send(GameServer.SELECT, c.session, Client.ints(table));
			}
		}
	}

	/** A player's game packet: played on the copy of his board and relayed unchanged; an attack goes to its target. */
	protected void packet(Table t, Client c, int type, DataInputStream in) throws IOException {
		if (type < ATTACK || type > POP) {
			super.packet(t, c, type, in);
			return;
		}
		final byte[] body = new byte[in.available()];
		in.readFully(body);
		DataInputStream data = GameServer.in(body);
		String name = data.readUTF();
		Round r = round(t);
		Board board = r.boards.get(c);
		if (board == null || !r.running) {
			return;
		}
		if (type == POP) {
			int x = data.readByte(), y = data.readByte();
			if (data.readInt() == r.turn) {
				board.pop(x, y);
			}
		} else if (type == ROW) {
			byte[] row = new byte[data.readInt()];
			data.readFully(row);
			if (data.readInt() == r.turn) {
				board.row(row);
			}
		} else if (type == GARBAGE) {
			short amount = data.readShort();
			if (data.readInt() == r.turn) {
				board.garbage(amount);
			}
		} else {
			for (Client p : t.seated) {
				if (p.user.equals(name)) {
					final String attacker = c.user;
					final int turn = data.readInt();
					p.send(ATTACK, t.id, new GameServer.Body() {
						public void write(DataOutputStream out) throws IOException {
							out.writeUTF(attacker);
							out.writeInt(turn);
						}
					});
				}
			}
			return;
		}
		t.toOthers(c, type, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.write(body);
			}
		});
	}

	/**
	 * The copy of a player's board, played as the client plays it: 12 columns of 15 cells, row 0 on top, colours
	 * 1-4, 5 garbage; a group of three or more pops with the garbage it touches; an overflow clears the board and
	 * costs a quarter of the score.
	 */
	public static class Board {
		public final byte[][] cells = new byte[12][15];
		public int score;

		void clear() {
			for (int x = 0; x < 12; x++) {
				cells[x] = new byte[15];
			}
		}

		private void overflow() {
			clear();
			score = 3 * score / 4;
		}

		public void pop(int x, int y) {
			if (x < 0 || x >= 12 || y < 0 || y >= 15 || cells[x][y] < 1 || cells[x][y] > 4) {
				return;
			}
			byte[][] marked = new byte[12][];
			for (int i = 0; i < 12; i++) {
				marked[i] = cells[i].clone();
			}
			int count = fill(marked, x, y, cells[x][y]);
			if (count < 3) {
				return;
			}
			score += 1000 * count * Math.min(count, 40) / 40;
			for (int i = 0; i < 12; i++) {
				for (int j = 0; j < 15; j++) {
					cells[i][j] = marked[i][j] == 6 ? 0 : marked[i][j];
				}
			}
			gravity();
		}

		private static int fill(byte[][] g, int x, int y, byte color) {
			if (x < 0 || x >= 12 || y < 0 || y >= 15 || g[x][y] == 0 || g[x][y] == 6) {
				return 0;
			}
			if (g[x][y] == 5) {
				g[x][y] = 6;
				return 0;
			}
			if (g[x][y] != color) {
				return 0;
			}
			g[x][y] = 6;
			return 1 + fill(g, x - 1, y, color) + fill(g, x + 1, y, color) + fill(g, x, y - 1, color)
					+ fill(g, x, y + 1, color);
		}

		/** A new bottom row pushes the board up; a cell pushed off the top is an overflow. */
		public void row(byte[] row) {
			boolean over = false;
			for (int x = 0; x < 12; x++) {
				over |= cells[x][0] != 0;
				System.arraycopy(cells[x], 1, cells[x], 0, 14);
				cells[x][14] = row[x];
			}
			if (over) {
				overflow();
			}
		}

		/** Garbage fills the empty cells from the bottom row up, dropped in from the top of each column. */
		public void garbage(int count) {
			int[] empties = new int[12];
			for (int y = 14; y >= 0 && count > 0; y--) {
				for (int x = 0; x < 12 && count > 0; x++) {
					if (cells[x][y] == 0) {
						empties[x]++;
						count--;
					}
				}
			}
			for (int x = 0; x < 12; x++) {
				for (int y = 0; y < empties[x]; y++) {
					cells[x][y] = 5;
				}
			}
			if (count != 0) {
				overflow();
			}
			gravity();
		}

		/** Cells fall down their column; emptied columns close towards the middle. */
		void gravity() {
			for (int x = 0; x < 12; x++) {
				int holes = 0;
				for (int y = 14; y >= 0; y--) {
					if (cells[x][y] == 0) {
						holes++;
					} else if (holes > 0) {
						cells[x][y + holes] = cells[x][y];
						cells[x][y] = 0;
					}
				}
			}
			int shift = 0;
			for (int x = 5; x >= 0; x--) {
				if (cells[x][14] == 0) {
					shift++;
				} else if (shift != 0) {
					cells[x + shift] = cells[x];
					cells[x] = new byte[15];
				}
			}
			shift = 0;
			for (int x = 6; x < 12; x++) {
				if (cells[x][14] == 0) {
					shift++;
				} else if (shift != 0) {
					cells[x - shift] = cells[x];
					cells[x] = new byte[15];
				}
			}
		}
	}
}
