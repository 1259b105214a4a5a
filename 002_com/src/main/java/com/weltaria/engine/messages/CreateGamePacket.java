/*
 * Packet type 11 carrying a table request: name, description, level and seconds. The no-argument
 * constructor makes an empty packet for read to fill, and the other fills it for sending. Both
 * directions use the same order, two UTF strings then two ints.
 */
package com.weltaria.engine.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Creates a table.
public class CreateGamePacket extends Packet {
	private String name;
	private String description;
	private int level;
	private int seconds;

	public CreateGamePacket() {
		super(11);
	}

	public CreateGamePacket(String name, String description, int level, int seconds) {
		super(11);
		this.name = name;
		this.description = description;
		this.level = level;
		this.seconds = seconds;
	}

	public void write(DataOutputStream out) throws IOException {
		// writeUTF throws on a null string, so name and description must be set before writing.
		out.writeUTF(this.name);
		out.writeUTF(this.description);
		out.writeInt(this.level);
		out.writeInt(this.seconds);
	}

	public void read(DataInputStream in) throws IOException {
		this.name = in.readUTF();
		this.description = in.readUTF();
		this.level = in.readInt();
		this.seconds = in.readInt();
	}
}
