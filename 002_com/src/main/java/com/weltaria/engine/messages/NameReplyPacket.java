/*
 * Packet type 19 carrying a single UTF string, which read fills from the stream and getText
 * returns; it is null until read has run.
 */
package com.weltaria.engine.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// A notice line from the server.
public class NameReplyPacket extends Packet {
	private String text;

	public NameReplyPacket() {
		super(19);
	}

	public String getText() {
		return this.text;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeUTF(this.text);
	}

	public void read(DataInputStream in) throws IOException {
		this.text = in.readUTF();
	}
}
