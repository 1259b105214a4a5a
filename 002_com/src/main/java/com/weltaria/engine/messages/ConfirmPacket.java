/*
 * Packet type 12 carrying whether a table creation was accepted and the new table's id. write and
 * read must keep the same order, a boolean then an int, or the stream goes out of step.
 */
package com.weltaria.engine.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Answers a table creation: accepted, and the new table's id.
public class ConfirmPacket extends Packet {
	private boolean accepted;
	private int gameId;

	public ConfirmPacket() {
		super(12);
	}

	public boolean isAccepted() {
		return this.accepted;
	}

	public int getGameId() {
		return this.gameId;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeBoolean(this.accepted);
		out.writeInt(this.gameId);
	}

	public void read(DataInputStream in) throws IOException {
		this.accepted = in.readBoolean();
		this.gameId = in.readInt();
	}
}
