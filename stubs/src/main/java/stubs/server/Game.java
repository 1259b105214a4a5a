package stubs.server;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * The part of the stand-in server that knows one game: its starting tables, its create screen, its table
 * settings and its own packets. This base relays table chat; each game's class adds its round.
 */
public abstract class Game {

	protected final GameServer server;

	protected Game(GameServer server) {
		this.server = server;
	}

	/** The game of a client's first int: 0 bubble game, 1 drawing game, 5 (or any other) falling-blocks game. */
	static Game forKind(int kind, GameServer server) {
		return kind == 0 ? new BubbleGame(server) : kind == 1 ? new DrawingGame(server) : new BlocksGame(server);
	}

	/** Opens the tables the lobby starts with. */
	protected abstract void openTables();

	/** The settings string of a new table. */
	protected abstract String settings(int level, int mode);

	/** After a login: the lobby's countdown. */
	protected void loggedIn(Client c) {
		c.send(GameServer.COUNTDOWN, c.session, Client.ints(GameServer.COUNTDOWN_SECONDS));
	}

	/** Answers the client's entry to the create screen. */
	protected void createScreen(Client c) {
	}

	protected int maxPlayers(Table t) {
		return 4;
	}

	protected int minPlayers(Table t) {
		return 2;
	}

	protected void seated(Table t, Client c) {
	}

	protected void left(Table t, Client c, int seat) {
	}

	/** A table packet that is not one of the common ones; chat is relayed to the table. */
	protected void packet(Table t, Client c, int type, DataInputStream in) throws IOException {
		if (type == GameServer.CHAT) {
			t.toAll(GameServer.CHAT, GameServer.chat(in.readUTF(), c.user));
		}
	}
}
