package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the games service's game server, so that the three clients can be tried and tested on this
 * machine. It listens on 127.0.0.1 only and speaks the clients' frame protocol: session ack, login for any
 * name, the table list, table channels with passwords, seats, chat, settings, avatars, trial end, and each
 * game's own packets through a {@link Game} chosen by the int the client sends first.
 *
 * Start: java -cp stubs/target/classes stubs.server.GameServer port [trial seconds]
 */
public class GameServer {

	/** Frame types of the common protocol. */
	public static final int ACK = -1, CLOSE = -2, CLOSED = -3, LOGIN = -4, LOGIN_REPLY = -5, TABLE_LIST = 1,
			SETTINGS = 2, SIT = 3, SELECT = 4, LEAVE = 5, COUNTDOWN = 6, TEXT = 7, TEXTS = 8, JOIN_REPLY = 9,
			CREATE_SCREEN = 10, CREATE = 11, CREATE_REPLY = 12, CHAT = 13, PLAYER = 15, PLAYER_REMOVED = 16,
			PLAYERS = 17, CLIENT_INFO = 18, NOTICE = 19, START = 21, AVATAR_REQUEST = 22, AVATAR = 23,
			SESSION_OVER = 24;

	/** Seconds of lobby countdown sent after login. */
	static final int COUNTDOWN_SECONDS = 60;

	private final ServerSocket socket;
	private final int trialSeconds;
	final Timer timer = new Timer(true);
	private final List<Client> clients = new ArrayList<Client>();
	private final Map<Integer, Table> tables = new HashMap<Integer, Table>();
	private final Map<Integer, Game> games = new HashMap<Integer, Game>();
	private int nextSession = 1000, nextTable = 1;

	public static void main(String[] args) throws IOException, InterruptedException {
		GameServer server = new GameServer(Integer.parseInt(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("stand-in game server on 127.0.0.1:" + server.getPort());
		Thread.sleep(Long.MAX_VALUE);
	}

	public GameServer(int port, int trialSeconds) throws IOException {
		this.trialSeconds = trialSeconds;
		socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "accept");
		accept.setDaemon(true);
		accept.start();
		timer.schedule(new TimerTask() {
			public void run() {
				keepAlive();
			}
		}, 20000, 20000);
	}

	public int getPort() {
		return socket.getLocalPort();
	}

	public void stop() throws IOException {
		timer.cancel();
		socket.close();
		for (Client c : clients()) {
			c.close();
		}
	}

	/** The game for a client's first int, made once; its starting tables are opened with it. */
	public synchronized Game game(int kind) {
		Game game = games.get(kind);
		if (game == null) {
			game = Game.forKind(kind, this);
			games.put(kind, game);
			game.openTables();
		}
		return game;
	}

	private void accept() {
		try {
			while (true) {
				Socket s = socket.accept();
				Client c = new Client(this, s, nextSession());
				synchronized (this) {
					clients.add(c);
				}
				Thread t = new Thread(c, "client " + c.session);
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException closed) {
		}
	}

	private synchronized int nextSession() {
		return nextSession++;
	}

	synchronized List<Client> clients() {
		return new ArrayList<Client>(clients);
	}

	void gone(Client c) {
		List<Table> all;
		synchronized (this) {
			clients.remove(c);
			all = new ArrayList<Table>(tables.values());
		}
		for (Table t : all) {
			t.leave(c);
			t.unwatch(c);
		}
	}

	synchronized Table table(int id) {
		return tables.get(id);
	}

	/**
	 * Opens a table of a game and tells every lobby of that game. The lists are sent without holding the server,
	 * as a table that sends them (a player sits, a round ends) holds itself first and then the server.
	 */
	public Table openTable(Game game, String name, String password, String settings, int level, int mode) {
		Table t;
		synchronized (this) {
			t = new Table(this, game, nextTable++, name, password, settings, level, mode);
			tables.put(t.id, t);
		}
		sendTableLists(game);
		return t;
	}

	synchronized List<Table> tables(Game game) {
		List<Table> list = new ArrayList<Table>();
		for (Table t : tables.values()) {
			if (t.game == game) {
				list.add(t);
			}
		}
		return list;
	}

	void sendTableLists(Game game) {
		for (Client c : clients()) {
			if (c.user != null && c.game == game) {
				sendTableList(c);
			}
		}
	}

	void sendTableList(final Client c) {
		final List<Table> list = tables(c.game);
		c.send(TABLE_LIST, c.session, new Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(list.size());
				for (Table t : list) {
					t.writeEntry(out);
				}
			}
		});
	}

	/** Lobby chat goes to everyone logged in to the same game. */
	void lobbyChat(Client from, final String text) {
		for (final Client c : clients()) {
			if (c.user != null && c.game == from.game) {
				c.send(CHAT, c.session, chat(text, from.user));
			}
		}
	}

	private void keepAlive() {
		for (Client c : clients()) {
			if (c.user != null) {
				sendTableList(c);
			}
		}
	}

	/** Ends a trial session after the trial length given at start, if any. */
	void startTrial(final Client c) {
		if (trialSeconds <= 0) {
			return;
		}
		timer.schedule(new TimerTask() {
			public void run() {
				c.send(SESSION_OVER, c.session, null);
			}
		}, trialSeconds * 1000L);
	}

	/** Body of a chat frame. */
	static Body chat(final String text, final String sender) {
		return new Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeUTF(text);
				out.writeUTF(sender);
				out.writeBoolean(false);
			}
		};
	}

	/** Writes a frame body. */
	public interface Body {
		void write(DataOutputStream out) throws IOException;
	}

	static byte[] bytes(Body body) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		if (body != null) {
			body.write(new DataOutputStream(buffer));
		}
		return buffer.toByteArray();
	}

	/** Reads a frame body of the given type, on the client's connection thread. */
	static DataInputStream in(byte[] body) {
		return new DataInputStream(new java.io.ByteArrayInputStream(body));
	}
}
