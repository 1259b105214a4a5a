package stubs.server;

import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/** One client connection of the stand-in game server: the session and its lobby requests. */
public class Client implements Runnable {

	final GameServer server;
	final Socket socket;
	final int session;
	Game game;
	String user;
	private DataOutputStream out;

	Client(GameServer server, Socket socket, int session) {
		this.server = server;
		this.socket = socket;
		this.session = session;
	}

	public void run() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
			game = server.game(in.readInt());
			send(GameServer.ACK, session, null);
			while (true) {
				int length = in.readInt();
				int type = in.readInt();
				int id = in.readInt();
				byte[] body = new byte[length - 12];
				in.readFully(body);
				handle(type, id, GameServer.in(body));
			}
		} catch (IOException gone) {
		} finally {
			server.gone(this);
			close();
		}
	}

	void close() {
		try {
			socket.close();
		} catch (IOException ignored) {
		}
	}

	private void handle(int type, int id, DataInputStream in) throws IOException {
		if (id == session) {
			lobby(type, in);
			return;
		}
		Table table = server.table(id);
		if (type == GameServer.LOGIN) {
			in.readUTF();
			String password = in.readUTF();
			if (table == null || table.game != game || !table.password.equals("") && !table.password.equals(password)) {
				send(GameServer.LOGIN_REPLY, id, reply(false));
			} else {
				table.watch(this);
			}
		} else if (table != null && table.watchers.contains(this)) {
			table.packet(this, type, in);
		}
	}

	private void lobby(int type, DataInputStream in) throws IOException {
		switch (type) {
		case GameServer.LOGIN:
			user = in.readUTF();
			send(GameServer.LOGIN_REPLY, session, reply(true));
			server.sendTableList(this);
			game.loggedIn(this);
			server.startTrial(this);
			break;
		case GameServer.SETTINGS:
			send(GameServer.SETTINGS, session, ints(in.readInt(), in.readInt()));
			break;
		case GameServer.CHAT:
			server.lobbyChat(this, in.readUTF());
			break;
		case GameServer.CREATE_SCREEN:
			game.createScreen(this);
			break;
		case GameServer.CREATE:
			String name = in.readUTF();
			String password = in.readUTF();
			int level = in.readInt();
			int mode = in.readInt();
			Table table = server.openTable(game, name, password, game.settings(level, mode), level, mode);
			send(GameServer.CREATE_REPLY, session, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					out.writeBoolean(true);
					out.writeInt(table.id);
				}
			});
			break;
		default:
			break;
		}
	}

	/** Sends one frame; a closed connection is noticed by the reading thread. */
	public void send(int type, int id, GameServer.Body body) {
		try {
			byte[] bytes = GameServer.bytes(body);
			synchronized (this) {
				out.writeInt(12 + bytes.length);
				out.writeInt(type);
				out.writeInt(id);
				out.write(bytes);
				out.flush();
			}
		} catch (IOException gone) {
			close();
		}
	}

	static GameServer.Body reply(final boolean accepted) {
		return new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeBoolean(accepted);
				out.writeUTF("");
			}
		};
	}

	public static GameServer.Body ints(final int... values) {
		return new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				for (int v : values) {
					out.writeInt(v);
				}
			}
		};
	}
}
