package com.weltaria.ooze.tag;

import static org.junit.Assert.assertEquals;

import com.weltaria.engine.messages.NameReplyPacket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

/**
 * The notice line the game screen shows must come out of the game's packet factory from the id and body of
 * the common protocol (the stand-in server sends no notice, so the exchange in ProtocolTest has none).
 */
public class TagFactoryTest {

	@Test
	public void noticeOfTheGameScreen() throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		new DataOutputStream(body).writeUTF("notice");
		NameReplyPacket notice = (NameReplyPacket) new TagFactory().readPacket(19,
				new DataInputStream(new ByteArrayInputStream(body.toByteArray())));
		assertEquals("notice", notice.getText());
	}
}
