/*
 * A packet of type 23 carrying a UTF name and a length-prefixed byte array.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The picture file of a player.
public class NamedBlobPacket extends Packet {
	private String name;
	private byte[] data;

	public NamedBlobPacket() {
		super(23);
	}

	public String getName() {
		return this.name;
	}

	public byte[] getData() {
		return this.data;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeUTF(this.name);
		out.writeInt(this.data.length);
		out.write(this.data);
	}

	public void read(DataInputStream in) throws IOException {
		this.name = in.readUTF();
		int length = in.readInt();
		// A negative length is refused before allocation. Otherwise readFully waits for all the
		// bytes and throws EOFException if the stream ends first.
		if (length < 0) {
			throw new IOException("Invalid length: " + length);
		}
		this.data = new byte[length];
		in.readFully(this.data);
	}
}
