package com.weltaria.sketch.net.packet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.client.ChannelClosed;
import app.client.CloseRequest;
import app.client.LoginReply;
import app.client.LoginRequest;
import app.client.Packet;
import com.weltaria.a.net.AvatarData;
import com.weltaria.a.net.AvatarRequest;
import com.weltaria.a.net.ChatMessage;
import com.weltaria.a.net.CreateGameReply;
import com.weltaria.a.net.CreateGameRequest;
import com.weltaria.a.net.CredentialsPacket;
import com.weltaria.a.net.GameEntry;
import com.weltaria.a.net.GameList;
import com.weltaria.a.net.JoinMessage;
import com.weltaria.a.net.JoinReply;
import com.weltaria.a.net.LeaveTable;
import com.weltaria.a.net.PlayerInfo;
import com.weltaria.a.net.PlayerList;
import com.weltaria.a.net.PlayerRemoved;
import com.weltaria.ui.net.CancelRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import org.junit.Test;

import stubs.server.GameServer;

/**
 * Every packet the stand-in server writes to the drawing game, read by the game's own packet classes through its
 * PacketFactory, each body read to its end; the client's packets written by their own classes.
 */
public class PacketFactoryTest {

    /** One connection speaking the frame protocol the way app.client.Connection does. */
    static class Wire {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        /**
         * Taken from the header id of the server's first frame and then used to address every
         * lobby frame; table frames carry the table id instead.
         */
        final int session;

        Wire(int port, String user) throws IOException {
            socket = new Socket("127.0.0.1", port);
            // A frame that never arrives ends the test with a socket timeout after 10 seconds
            // instead of blocking forever.
            socket.setSoTimeout(10000);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            // The connection opens with the int 1 before any frame is exchanged; the server
            // answers with a frame whose header id becomes the session.
            out.writeInt(1);
            session = read().getSessionId();
            send(new LoginRequest(user, "token"), session);
            assertTrue(next(LoginReply.class).isAccepted());
        }

        /**
         * The length counts the whole 12-byte header (length, type, id) plus the body, so a 5-byte
         * body is sent as 17; the body is buffered first because its size must be written before
         * it.
         */
        void send(Packet packet, int id) throws IOException {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            packet.write(new DataOutputStream(body));
            out.writeInt(12 + body.size());
            out.writeInt(packet.getType());
            out.writeInt(id);
            out.write(body.toByteArray());
        }

        Packet read() throws IOException {
            int length = in.readInt();
            int type = in.readInt();
            int id = in.readInt();
            // Mirrors send: a length of 17 leaves a 5-byte body, which readFully collects even
            // when it arrives split across TCP reads.
            byte[] body = new byte[length - 12];
            in.readFully(body);
            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(body));
            Packet packet = new PacketFactory().createPacket(type, stream);
            // For a ByteArrayInputStream, available() is exactly the unread count, so any byte the
            // packet class left unread fails here with its type in the message.
            assertEquals("unread bytes of type " + type, 0, stream.available());
            packet.setSessionId(id);
            return packet;
        }

        /** The next packet of the type; others (table lists pushed on change) are passed over. */
        <T> T next(Class<T> type) throws IOException {
            // Skipped packets are dropped; if the type never comes, read eventually fails on the
            // socket timeout.
            Packet packet = read();
            while (!type.isInstance(packet)) {
                packet = read();
            }
            return type.cast(packet);
        }
    }

    @Test
    public void standInBodiesReadWhole() throws Exception {
        GameServer server = new GameServer(0, 0);
        try {
            Wire a = new Wire(server.getPort(), "alice");
            GameEntry[] tables = a.next(GameList.class).getGames();
            assertEquals(3, tables.length);
            // Each of the three tables reports map name "10" and eight seats, and only the tables
            // named "closed" and "hidden" carry the matching flag.
            for (GameEntry t : tables) {
                assertEquals("10", t.getMapName());
                assertEquals(8, t.getMaxPlayers());
                assertEquals(t.getName().equals("closed"), t.isClosed());
                assertEquals(t.getName().equals("hidden"), t.isHidden());
            }
            assertEquals(60, a.next(ChatMessage.class).getSeconds());

            // In the lobby an EmptyPacket is answered with the two category names.
            a.send(new EmptyPacket(), a.session);
            assertArrayEquals(new String[] {"animals", "things"}, a.next(StringArrayPacket.class).getNames());
            a.send(new JoinMessage(1, 0), a.session);
            JoinMessage settings = a.next(JoinMessage.class);
            assertEquals(1, settings.getId());
            assertEquals(0, settings.getPayload());
            a.send(new CredentialsPacket("hello", "", false), a.session);
            CredentialsPacket lobbyChat = a.next(CredentialsPacket.class);
            assertEquals("hello", lobbyChat.getText());
            assertEquals("alice", lobbyChat.getSender());

            a.send(new CreateGameRequest("thingsalice", "", 10, 0), a.session);
            CreateGameReply created = a.next(CreateGameReply.class);
            assertTrue(created.isAccepted());
            // From here frames for the new table use this id in the header rather than the
            // session.
            int table = created.getGameId();
            // A LoginRequest addressed to the table id enters it; the reply echoes that id as its
            // channel.
            a.send(new LoginRequest("", ""), table);
            assertEquals(table, a.next(LoginReply.class).getChannelId());
            assertEquals(0, a.next(PlayerList.class).getPlayers().length);
            // Sending CancelRequest to the table seats the sender, as the following JoinReply and
            // StatePacket show.
            a.send(new CancelRequest(), table);
            assertTrue(a.next(JoinReply.class).isAccepted());
            assertArrayEquals(new String[] {"alice"}, a.next(StatePacket.class).getNames());

            Wire b = new Wire(server.getPort(), "bob");
            b.send(new LoginRequest("", ""), table);
            PlayerList roster = b.next(PlayerList.class);
            assertEquals(table, roster.getGameId());
            assertEquals("alice", roster.getPlayers()[0].getName());
            b.send(new CancelRequest(), table);
            StatePacket state = b.next(StatePacket.class);
            assertArrayEquals(new String[] {"alice", "bob"}, state.getNames());
            // With both seated, each count is 0, both locks set and the level 2.
            assertArrayEquals(new int[] {0, 0}, state.getCounts());
            assertTrue(state.getLocks()[0] && state.getLocks()[1]);
            assertEquals(2, state.getLevel());
            assertEquals("bob", a.next(PlayerInfo.class).getName());

            assertEquals("alice", a.next(MessagePacket.class).getText());
            CountPacket draw = a.next(CountPacket.class);
            assertEquals("house", draw.getLabel());
            assertEquals("alice", b.next(MessagePacket.class).getText());
            assertEquals("h*5", b.next(TitlePacket.class).getTitle());
            // The parts packet reuses the count from the drawer's CountPacket; bob must receive
            // the region with its coordinates and direction unchanged.
            a.send(new PartsPacket(draw.getCount(), new RegionPacket[] {new RegionPacket((short) 1, (short) 2, (short) 3, (short) 4, (byte) 5)}), table);
            RegionPacket part = b.next(PartsPacket.class).getParts()[0];
            assertEquals(1, part.getX1());
            assertEquals(4, part.getY2());
            assertEquals(5, part.getDirection());

            // The guess differs from "house" only in case and a trailing space, yet the record
            // that follows ranks bob 10 and alice 5 and names the word.
            b.send(new CredentialsPacket("House ", "", false), table);
            assertEquals("bob", a.next(KeyPacket.class).getKeyName());
            RecordPacket result = b.next(RecordPacket.class);
            assertFalse(result.getEnabled());
            assertArrayEquals(new String[] {"bob", "alice"}, result.getTags());
            assertArrayEquals(new int[] {10, 5}, result.getValues());
            assertEquals("house", result.getLabel());

            assertEquals("bob", a.next(MessagePacket.class).getText());
            // Bob's KeyPacket leads to a record with no tags and the enabled flag set, then the
            // score list in seat order and alice marked not ready.
            b.send(new KeyPacket((byte) 0, ""), table);
            RecordPacket skipped = a.next(RecordPacket.class);
            assertTrue(skipped.getEnabled());
            assertEquals(0, skipped.getTags().length);
            StringIntArrayPacket scores = a.next(StringIntArrayPacket.class);
            assertArrayEquals(new String[] {"alice", "bob"}, scores.getNames());
            assertArrayEquals(new int[] {5, 10}, scores.getValues());
            NamedFlagPacket notReady = a.next(NamedFlagPacket.class);
            assertEquals("alice", notReady.getName());
            assertFalse(notReady.getEnabled());

            a.send(new NamedFlagPacket(true, ""), table);
            a.send(new AvatarRequest("bob"), table);
            AvatarData avatar = a.next(AvatarData.class);
            assertEquals("bob", avatar.getName());
            assertTrue(avatar.getData().length > 0);
            NamedFlagPacket ready = b.next(NamedFlagPacket.class);
            // Bob may see earlier not-ready flags before alice's ready one, so they are passed
            // over.
            while (!ready.getEnabled()) {
                ready = b.next(NamedFlagPacket.class);
            }
            assertEquals("alice", ready.getName());

            a.send(new LeaveTable(), table);
            // The leaver gets its own LeaveTable back while the other seated player is told of the
            // removal.
            a.next(LeaveTable.class);
            assertEquals("alice", b.next(PlayerRemoved.class).getName());
            a.send(new CloseRequest(), table);
            assertEquals(table, a.next(ChannelClosed.class).getChannelId());
        } finally {
            // Stopping in finally frees the server's port and threads even when an assertion
            // fails.
            server.stop();
        }
    }
}
