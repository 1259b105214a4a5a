/*
 * A packet of type 4 carrying only a table id as a 4-byte int, read and written in the same form.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Makes the client select a table.
public class GameSelectPacket extends Packet {
	private int gameId;

	public GameSelectPacket() {
		super(4);
	}

	// table to select
	public int getGameId() {
		return this.gameId;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(this.gameId);
	}

	public void read(DataInputStream in) throws IOException {
		this.gameId = in.readInt();
	}
}
