/*
 * A packet of type 25 carrying one int table id, with no getter for it.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// A request to join a table was rejected.
public class Type25Packet extends Packet {
	private int gameId;

	public Type25Packet() {
		super(25);
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(this.gameId);
	}

	public void read(DataInputStream in) throws IOException {
		this.gameId = in.readInt();
	}
}
