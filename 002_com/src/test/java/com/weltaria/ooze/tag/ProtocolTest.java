/*
 * Speaks the game's framing directly over sockets. Raw logs in, sends packets and skips frames
 * until the expected type arrives. Each decoded body must be read to its last byte. One test walks
 * through the lobby, creating a table, two players sitting, a round's relayed moves, chat, options
 * and the end-of-round scores.
 */
package com.weltaria.ooze.tag;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.protocol.AckPacket;
import app.protocol.LoginPacket;
import app.protocol.LoginResultPacket;
import app.protocol.Packet;
import com.weltaria.engine.messages.ConfirmPacket;
import com.weltaria.engine.messages.CreateGamePacket;
import com.weltaria.engine.messages.ListGamesPacket;
import com.weltaria.engine.messages.ReadyPacket;
import com.weltaria.engine.messages.RoomStatusPacket;
import com.weltaria.net.messages.CancelPacket;
import com.weltaria.net.messages.ChatSendPacket;
import com.weltaria.net.messages.GameEntry;
import com.weltaria.net.messages.JoinResultPacket;
import com.weltaria.net.messages.MessagePacket;
import com.weltaria.net.messages.NamePacket;
import com.weltaria.net.messages.NamedBlobPacket;
import com.weltaria.net.messages.SlotList;
import com.weltaria.net.messages.StatusPacket;
import com.weltaria.net.messages.SystemMessagePacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;

import stubs.server.BubbleGame;
import stubs.server.GameServer;

/**
 * Every packet the game reads, read from what the stand-in server writes (each body read to its end), and what
 * the game writes, as the server reads it: the lobby, the create exchange, a table and a round with two players.
 */
public class ProtocolTest {

	private GameServer server;

	@After
	public void stop() throws IOException {
		server.stop();
	}

	/** A bare connection that frames packets as the game's connection does. */
	static class Raw {
		final DataInputStream in;
		final DataOutputStream out;
		final int session;

		Raw(int port, String user) throws IOException {
			Socket socket = new Socket("127.0.0.1", port);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
			// A zero int opens the exchange; the server answers with an AckPacket that carries the
			// session id.
			out.writeInt(0);
			session = next(AckPacket.class).getId();
			send(new LoginPacket(user, ""), session);
			assertTrue(next(LoginResultPacket.class).isSuccess());
		}

		/**
		 * Serialises the body first so its size is known. Each frame is a length int that counts
		 * the 12 header bytes plus the body, then the type and the id, then the body; a 20-byte
		 * body gives a length of 32.
		 */
		void send(Packet packet, int id) throws IOException {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			packet.write(new DataOutputStream(body));
			out.writeInt(12 + body.size());
			out.writeInt(packet.getType());
			out.writeInt(id);
			out.write(body.toByteArray());
		}

		/** Reads frames up to the next one of a type. */
		<T extends Packet> T next(Class<T> type) throws IOException {
			while (true) {
				int length = in.readInt();
				int kind = in.readInt();
				int id = in.readInt();
				// The length includes the three header ints, so the body is length - 12 bytes.
				byte[] body = new byte[length - 12];
				in.readFully(body);
				ByteArrayInputStream bytes = new ByteArrayInputStream(body);
				Packet packet = new TagFactory().readPacket(kind, new DataInputStream(bytes));
				// Any byte left unread means the reader and the writer disagree on the layout; the
				// class name in the message shows which packet it is.
				assertEquals(packet.getClass().getName(), 0, bytes.available());
				// The id comes from the frame header, not the body, so it is set after decoding.
				packet.setId(id);
				if (type.isInstance(packet)) {
					return type.cast(packet);
				}
			}
		}
	}

	@Test
	public void lobbyCreateTableAndRound() throws IOException {
		server = new GameServer(0, 0);
		BubbleGame game = (BubbleGame) server.game(0);
		game.startDelay = 60000;
		Raw zed = new Raw(server.getPort(), "zed");

		// The first status lists three tables.
		GameEntry[] tables = zed.next(StatusPacket.class).getGames();
		assertEquals(3, tables.length);
		assertEquals(5, zed.next(SystemMessagePacket.class).getSeconds());
		// Every table's settings must be four words with a number second. It must allow 4 players,
		// be closed only when named closed, and be restricted only when named members.
		for (GameEntry t : tables) {
			StringTokenizer words = new StringTokenizer(t.getSettings());
			assertEquals(4, words.countTokens());
			words.nextToken();
			Integer.parseInt(words.nextToken());
			assertEquals(4, t.getMaxPlayers());
			assertEquals(t.getName().equals("closed"), t.isClosed());
			assertEquals(t.getName().equals("members"), t.isRestricted());
		}

		// Asking for the game list returns the proposed table name in a RoomStatusPacket.
		zed.send(new ListGamesPacket(), zed.session);
		assertEquals("table 1", zed.next(RoomStatusPacket.class).getStatus());
		// After the create, the server sends a new status with the table as the fourth entry, and
		// then a ConfirmPacket whose game id is used as the frame id from here on.
		zed.send(new CreateGamePacket("table 1", "pw", 5, 600), zed.session);
		assertEquals("fast 10 min medium", zed.next(StatusPacket.class).getGames()[3].getSettings());
		ConfirmPacket created = zed.next(ConfirmPacket.class);
		assertTrue(created.isAccepted());
		int table = created.getGameId();

		// A login sent under the table id with the password "pw" is accepted; the empty SlotList
		// shows nobody is seated yet.
		zed.send(new LoginPacket("", "pw"), table);
		assertTrue(zed.next(LoginResultPacket.class).isSuccess());
		assertEquals(0, zed.next(SlotList.class).getPlayers().length);
		// The table answers a CancelPacket with an accepted JoinResultPacket. It then sends an
		// EntryListTag with no entries and a timestamp of -1, since zed is alone.
		zed.send(new CancelPacket(), table);
		assertTrue(zed.next(JoinResultPacket.class).isAccepted());
		EntryListTag alone = zed.next(EntryListTag.class);
		assertEquals(0, alone.getEntries().length);
		assertEquals(-1L, alone.getTimestamp());

		Raw yan = new Raw(server.getPort(), "yan");
		// yan's join lists zed in the first slot.
		yan.send(new LoginPacket("", "pw"), table);
		assertEquals("zed", yan.next(SlotList.class).getPlayers()[0].getName());
		yan.send(new CancelPacket(), table);
		// zed learns of yan by name. yan gets zed's record with 180 bytes of data and both flags
		// set.
		assertEquals("yan", zed.next(com.weltaria.net.messages.Config.class).getName());
		ExtendedRecord other = yan.next(EntryListTag.class).getEntries()[0];
		assertEquals("zed", other.getName());
		assertEquals(180, other.getBytes().length);
		assertTrue(other.isListed() && other.isPickable());

		// Starting the round sends an IntValue of 1 to both players.
		game.startRound(table);
		assertEquals(1, zed.next(IntValue.class).getValue());
		assertEquals(1, yan.next(IntValue.class).getValue());
		byte[] row = { 1, 1, 1, 2, 2, 3, 3, 4, 4, 1, 2, 3 };
		// Each move zed sends under the table id is relayed to yan with the same data.
		zed.send(new NamedByteArray("zed", row, 1), table);
		assertArrayEquals(row, yan.next(NamedByteArray.class).getData());
		zed.send(new NamedBytePair("zed", (byte) 1, (byte) 14, 1), table);
		NamedBytePair pop = yan.next(NamedBytePair.class);
		assertEquals(1, pop.getSmall());
		assertEquals(14, pop.getSecond());
		zed.send(new NamedShort("zed", (short) 2, 1), table);
		assertEquals(2, yan.next(NamedShort.class).getAmount());
		// The NamedInt is addressed to yan but arrives naming zed, so the relay puts the sender's
		// name in it.
		zed.send(new NamedInt("yan", 1), table);
		assertEquals("zed", yan.next(NamedInt.class).getName());

		// Asking for yan's name returns a blob under that name, and ImageIO must decode it to an
		// image.
		zed.send(new NamePacket("yan"), table);
		NamedBlobPacket avatar = zed.next(NamedBlobPacket.class);
		assertEquals("yan", avatar.getName());
		assertNotNull(ImageIO.read(new ByteArrayInputStream(avatar.getData())));
		zed.send(new ChatSendPacket("hi", "", false), table);
		assertEquals("zed", yan.next(ChatSendPacket.class).getSender());
		// The options message goes under the session id and is echoed back with the same flags and
		// mode.
		zed.send(new MessagePacket(3, 1), zed.session);
		MessagePacket options = zed.next(MessagePacket.class);
		assertEquals(3, options.getFlags());
		assertEquals(1, options.getMode());

		// Ending the round sends yan the names in seat order with their scores: 225 for zed and 0
		// for yan.
		game.endRound(table);
		StringIntArrays scores = yan.next(StringIntArrays.class);
		assertArrayEquals(new String[] { "zed", "yan" }, scores.getStrings());
		assertArrayEquals(new int[] { 225, 0 }, scores.getInts());
		// The ready exchange is echoed, and afterwards the server holds no board for zed at the
		// table.
		zed.send(new ReadyPacket(), table);
		zed.next(ReadyPacket.class);
		assertNull(game.board(table, "zed"));
	}
}
