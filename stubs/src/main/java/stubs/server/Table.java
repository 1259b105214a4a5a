package stubs.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** One table of the stand-in game server: who watches it (open channel), who sits at it, and its game. */
public class Table {

	final GameServer server;
	final Game game;
	public final int id;
	public final String name, password, settings;
	public final int level, mode;
	public boolean restricted, hidden;
	public int priority;
	/** When the table's game starts or started, 0 for none. */
	public long startTime;
	final List<Client> watchers = new ArrayList<Client>();
	public final List<Client> seated = new ArrayList<Client>();
	/** Points per seated player, in seat order. */
	public final List<Integer> scores = new ArrayList<Integer>();

	Table(GameServer server, Game game, int id, String name, String password, String settings, int level, int mode) {
		this.server = server;
		this.game = game;
		this.id = id;
		this.name = name;
		this.password = password;
		this.settings = settings;
		this.level = level;
		this.mode = mode;
	}

	synchronized void watch(Client c) {
		watchers.add(c);
		c.send(GameServer.LOGIN_REPLY, id, Client.reply(true));
		c.send(GameServer.PLAYERS, id, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeInt(seated.size());
				for (Client p : seated) {
					writePlayer(out, p);
				}
			}
		});
	}

	synchronized void unwatch(Client c) {
		watchers.remove(c);
	}

	synchronized void packet(Client c, int type, DataInputStream in) throws IOException {
		switch (type) {
		case GameServer.CLOSE:
			leave(c);
			watchers.remove(c);
			c.send(GameServer.CLOSED, id, null);
			break;
		case GameServer.SIT:
			boolean accepted = !seated.contains(c) && seated.size() < game.maxPlayers(this);
			if (accepted) {
				seated.add(c);
				scores.add(0);
			}
			c.send(GameServer.JOIN_REPLY, id, bool(accepted));
			if (accepted) {
				final Client p = c;
				toOthers(c, GameServer.PLAYER, new GameServer.Body() {
					public void write(DataOutputStream out) throws IOException {
						writePlayer(out, p);
					}
				});
				server.sendTableLists(game);
				game.seated(this, c);
			}
			break;
		case GameServer.LEAVE:
			leave(c);
			c.send(GameServer.LEAVE, id, null);
			break;
		case GameServer.AVATAR_REQUEST:
			final String name = in.readUTF();
			c.send(GameServer.AVATAR, id, new GameServer.Body() {
				public void write(DataOutputStream out) throws IOException {
					ByteArrayOutputStream png = new ByteArrayOutputStream();
					ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_ARGB), "png", png);
					out.writeUTF(name);
					out.writeInt(png.size());
					out.write(png.toByteArray());
				}
			});
			break;
		default:
			game.packet(this, c, type, in);
			break;
		}
	}

	/** Takes a player from its seat; the others are told. */
	synchronized void leave(Client c) {
		int seat = seated.indexOf(c);
		if (seat < 0) {
			return;
		}
		seated.remove(seat);
		scores.remove(seat);
		game.left(this, c, seat);
		final String user = c.user;
		toOthers(c, GameServer.PLAYER_REMOVED, new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeUTF(user);
			}
		});
		server.sendTableLists(game);
	}

	/** Sends a frame on this table's channel to every client watching it. */
	public synchronized void toAll(int type, GameServer.Body body) {
		toOthers(null, type, body);
	}

	public synchronized void toOthers(Client except, int type, GameServer.Body body) {
		for (Client c : new ArrayList<Client>(watchers)) {
			if (c != except) {
				c.send(type, id, body);
			}
		}
	}

	/** Body of a player-info frame (type 15) for a seated player. */
	void writePlayer(DataOutputStream out, Client p) throws IOException {
		out.writeUTF(p.user);
		out.writeBoolean(true);
		out.writeBoolean(true);
		out.writeUTF("");
		out.writeInt(scores.get(seated.indexOf(p)));
		out.writeBoolean(false);
		out.writeBoolean(false);
		out.writeBoolean(false);
	}

	/** Body of a table-list entry (type 0). */
	synchronized void writeEntry(DataOutputStream out) throws IOException {
		out.writeInt(id);
		out.writeUTF(name);
		out.writeUTF(settings);
		out.writeInt(seated.size());
		out.writeInt(game.maxPlayers(this));
		out.writeInt(game.minPlayers(this));
		out.writeBoolean(restricted);
		out.writeBoolean(!password.equals(""));
		out.writeBoolean(hidden);
		out.writeInt(priority);
		out.writeLong(startTime == 0 ? 0 : Math.abs(startTime - System.currentTimeMillis()));
	}

	public static GameServer.Body bool(final boolean value) {
		return new GameServer.Body() {
			public void write(DataOutputStream out) throws IOException {
				out.writeBoolean(value);
			}
		};
	}
}
