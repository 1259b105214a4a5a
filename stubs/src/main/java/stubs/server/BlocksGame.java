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
 * The falling-blocks game's part of the stand-in server (client kind 5). A seated player asks for a round; the
 * round lasts the table's minutes (or {@link #roundSeconds}) and its clock steps nine times. The server keeps each
 * player's board and points from the pieces placed and the garbage rows landed that the clients report, relays
 * placements, rows and attacks to the others at the table, and ends the round with the points, highest first.
 */
public class BlocksGame extends Game {

	static final int CLOCK = 20, SNAPSHOT = 26, STATE = 27, ATTACK = 28, PLACED = 29, ROW = 31, ROUND = 32,
			RESULT = 33, SEATS = 5, WIDTH = 10, HEIGHT = 20;
	static final String[] MODES = { "easy", "normal", "hard" };

	/** Length of every round in seconds; 0 = the table's own length. */
	public int roundSeconds;

	private final Map<Table, Round> rounds = new HashMap<Table, Round>();

	/** A table's round: its id, clock step, and each seated player's board (column, row; -1 empty) and points. */
	static class Round {
		int id;
		boolean running;
		int step;
		TimerTask clock;
		final Map<Client, int[][]> boards = new LinkedHashMap<Client, int[][]>();
		final Map<Client, Integer> points = new HashMap<Client, Integer>();
	}

	BlocksGame(GameServer server) {
		super(server);
	}

	/** Names have two words: the lobby shows them in two lines. */
	protected void openTables() {
		server.openTable(this, "table 1", "", settings(600, 1), 600, 1);
		server.openTable(this, "table 2", "secret", settings(600, 1), 600, 1);
		server.openTable(this, "table 3", "", settings(600, 1), 600, 1).restricted = true;
	}

	/** A table's type as the game screen reads it: mode, then the round's minutes. */
	protected String settings(int level, int mode) {
		return MODES[Math.max(0, Math.min(mode, 2))] + " " + Math.max(1, level / 60) + " min";
	}

	/** The create screen gets a name for the new table. */
	protected void createScreen(Client c) {
		final String name = "table " + (server.tables(this).size() + 1);
		c.send(GameServer.TEXT, c.session, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeUTF(name);
			}
		});
	}

	protected int maxPlayers(Table t) {
		return SEATS;
	}

	private synchronized Round round(Table t) {
		Round r = rounds.get(t);
		if (r == null) {
			r = new Round();
			rounds.put(t, r);
		}
		return r;
	}

	/** The newcomer gets the table (own board and four others); the others get the newcomer's board. */
	protected void seated(Table t, final Client c) {
		synchronized (t) {
			final Round r = round(t);
			r.boards.put(c, empty());
			r.points.put(c, 0);
			final List<Client> players = new ArrayList<Client>(r.boards.keySet());
			c.send(STATE, t.id, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeInt(SEATS);
					for (int i = 0; i < SEATS; i++) {
						writeBoard(out, r, i < players.size() ? players.get(i) : null);
					}
					out.writeBoolean(r.running);
					out.writeInt(r.step);
					out.writeInt(r.id);
				}
			});
			toSeated(t, r, c, SNAPSHOT, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					writeBoard(out, r, c);
				}
			});
		}
	}

	protected void left(Table t, Client c, int seat) {
		synchronized (t) {
			Round r = round(t);
			r.boards.remove(c);
			r.points.remove(c);
			if (r.running && r.boards.isEmpty()) {
				endRound(t, r);
			}
		}
	}

	protected void packet(Table t, Client c, int type, DataInputStream in) throws IOException {
		synchronized (t) {
			Round r = round(t);
			if (type == GameServer.START && r.boards.containsKey(c) && !r.running) {
				startRound(t, r);
			} else if (type == PLACED || type == ROW || type == ATTACK) {
				byte[] body = new byte[in.available()];
				in.readFully(body);
				if (r.running && r.boards.containsKey(c)) {
					play(t, r, c, type, body);
				}
			} else {
				super.packet(t, c, type, in);
			}
		}
	}

	/** Applies a placement or a landed row to the sender's board and passes it on; an attack gets its sender. */
	private void play(Table t, Round r, Client c, int type, final byte[] body) throws IOException {
		DataInputStream in = GameServer.in(body);
		GameServer.Body relay = new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.write(body);
			}
		};
		if (type == PLACED) {
			in.readUTF();
			int[] layout = new int[in.readInt()];
			for (int i = 0; i < layout.length; i++) {
				layout[i] = in.readInt();
			}
			int w = in.readInt(), h = in.readInt(), x = in.readInt(), y = in.readInt();
			in.readInt();
			if (in.readInt() == r.id) {
				place(r, c, layout, w, h, x, y);
				toSeated(t, r, c, type, relay);
			}
		} else if (type == ROW) {
			in.readUTF();
			int hole = in.readInt();
			if (in.readInt() == r.id) {
				addRow(r.boards.get(c), hole);
				toSeated(t, r, c, type, relay);
			}
		} else {
			final String target = in.readUTF();
			in.readUTF();
			final int rows = in.readInt(), round = in.readInt();
			final String sender = c.user;
			if (round == r.id) {
				toSeated(t, r, c, type, new GameServer.Body() {
					public void write(DataOutputStream out) throws IOException {
						out.writeUTF(target);
						out.writeUTF(sender);
						out.writeInt(rows);
						out.writeInt(round);
					}
				});
			}
		}
	}

	/**
	 * Puts a piece (cells x + y * w of a w x h grid) at (x, y); full rows go and score: 10 + 50 n + 50 n * n.
	 * A piece that sticks out at the top ends the board: it is cleared and the points drop by a quarter.
	 */
	static void place(Round r, Client c, int[] layout, int w, int h, int x, int y) {
		int[][] grid = r.boards.get(c);
		boolean stays = true;
		for (int i = 0; i < w; i++) {
			for (int j = 0; j < h; j++) {
				int v = layout[i + j * w];
				if (v != -1 && y + j < 0) {
					stays = false;
				} else if (v != -1 && x + i >= 0 && x + i < WIDTH && y + j < HEIGHT) {
					grid[x + i][y + j] = v;
				}
			}
		}
		int lines = 0;
		for (int row = 0; row < HEIGHT; row++) {
			boolean full = true;
			for (int col = 0; col < WIDTH; col++) {
				full &= grid[col][row] != -1;
			}
			if (full) {
				lines++;
				for (int above = row; above > 0; above--) {
					for (int col = 0; col < WIDTH; col++) {
						grid[col][above] = grid[col][above - 1];
					}
				}
				for (int col = 0; col < WIDTH; col++) {
					grid[col][0] = -1;
				}
			}
		}
		int points = r.points.get(c);
		if (stays) {
			r.points.put(c, points + 10 + lines * lines * 50 + 50 * lines);
		} else {
			r.points.put(c, (int) (points * 0.75));
			r.boards.put(c, empty());
		}
	}

	/** A garbage row comes in at the bottom with a hole; the board moves up one row. */
	static void addRow(int[][] grid, int hole) {
		for (int col = 0; col < WIDTH; col++) {
			System.arraycopy(grid[col], 1, grid[col], 0, HEIGHT - 1);
			grid[col][HEIGHT - 1] = col == hole ? -1 : 1 + col % 6;
		}
	}

	private void startRound(final Table t, final Round r) {
		r.id++;
		r.running = true;
		r.step = 0;
		for (Client p : r.boards.keySet()) {
			r.boards.put(p, empty());
			r.points.put(p, 0);
		}
		long millis = 1000L * (roundSeconds > 0 ? roundSeconds : t.level);
		t.startTime = System.currentTimeMillis() + millis;
		t.toAll(ROUND, Client.ints(r.id));
		r.clock = new TimerTask() {
			public void run() {
				synchronized (t) {
					if (++r.step < 9) {
						t.toAll(CLOCK, Client.ints(r.step));
					} else {
						endRound(t, r);
					}
				}
			}
		};
		server.timer.schedule(r.clock, millis / 9, millis / 9);
		server.sendTableLists(this);
	}

	/** The players and their points, highest first; the lobby shows the points. */
	private void endRound(Table t, Round r) {
		r.running = false;
		r.clock.cancel();
		t.startTime = 0;
		final List<Client> ranked = new ArrayList<Client>(r.points.keySet());
		final Map<Client, Integer> points = r.points;
		java.util.Collections.sort(ranked, new java.util.Comparator<Client>() {
			public int compare(Client a, Client b) {
				return points.get(b) - points.get(a);
			}
		});
		t.toAll(RESULT, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(ranked.size());
				for (Client p : ranked) {
					out.writeUTF(p.user);
				}
				out.writeInt(ranked.size());
				for (Client p : ranked) {
					out.writeInt(points.get(p));
				}
			}
		});
		for (Client p : ranked) {
			int seat = t.seated.indexOf(p);
			if (seat >= 0) {
				t.scores.set(seat, points.get(p));
			}
		}
		server.sendTableLists(this);
	}

	/** A frame to every seated player of the table but one. */
	private void toSeated(Table t, Round r, Client except, int type, GameServer.Body body) {
		for (Client p : r.boards.keySet()) {
			if (p != except) {
				p.send(type, t.id, body);
			}
		}
	}

	/** A board as the game screen reads it: name, cells x + y * 10, points, and its flags; null = empty seat. */
	static void writeBoard(DataOutputStream out, Round r, Client p) throws IOException {
		int[][] grid = p == null ? empty() : r.boards.get(p);
		out.writeUTF(p == null ? "" : p.user);
		out.writeInt(WIDTH * HEIGHT);
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = 0; x < WIDTH; x++) {
				out.writeInt(grid[x][y]);
			}
		}
		out.writeInt(p == null ? 0 : r.points.get(p));
		out.writeBoolean(p != null);
		out.writeBoolean(p != null);
		out.writeUTF("");
		out.writeBoolean(false);
		out.writeBoolean(p != null);
	}

	static int[][] empty() {
		int[][] grid = new int[WIDTH][HEIGHT];
		for (int[] column : grid) {
			java.util.Arrays.fill(column, -1);
		}
		return grid;
	}
}
