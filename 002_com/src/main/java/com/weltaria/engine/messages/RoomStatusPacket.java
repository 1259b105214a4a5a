/*
 * Packet type 7 carrying a single UTF string, filled by read and returned by getStatus; it stays
 * null on a packet built but not yet read.
 */
package com.weltaria.engine.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The name proposed for a new table.
public class RoomStatusPacket extends Packet {
	private String status;

	public RoomStatusPacket() {
		super(7);
	}

	public String getStatus() {
		return this.status;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeUTF(this.status);
	}

	public void read(DataInputStream in) throws IOException {
		this.status = in.readUTF();
	}
}
