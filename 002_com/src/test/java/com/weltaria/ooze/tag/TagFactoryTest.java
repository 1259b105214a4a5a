package com.weltaria.ooze.tag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.protocol.Packet;
import com.weltaria.engine.messages.ConfirmPacket;
import com.weltaria.engine.messages.NameReplyPacket;
import com.weltaria.engine.messages.ReadyPacket;
import com.weltaria.engine.messages.RoomStatusPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * What the leave-table, create-table and game screens wait for must come out of the game's
 * packet factory from the ids and bodies of the common protocol.
 */
public class TagFactoryTest {

	private ByteArrayOutputStream body;
	private DataOutputStream out;

	private Packet read(int type) throws IOException {
		Packet packet = new TagFactory().readPacket(type, new DataInputStream(new ByteArrayInputStream(body.toByteArray())));
		body = new ByteArrayOutputStream();
		out = new DataOutputStream(body);
		return packet;
	}

	@Test
	public void serverPacketsOfTheScreens() throws IOException {
		body = new ByteArrayOutputStream();
		out = new DataOutputStream(body);
		assertTrue(read(5) instanceof ReadyPacket);

		out.writeUTF("table");
		assertEquals("table", ((RoomStatusPacket) read(7)).getStatus());

		out.writeBoolean(true);
		out.writeInt(7);
		ConfirmPacket reply = (ConfirmPacket) read(12);
		assertTrue(reply.isAccepted());
		assertEquals(7, reply.getGameId());

		out.writeUTF("notice");
		assertEquals("notice", ((NameReplyPacket) read(19)).getText());
	}
}
