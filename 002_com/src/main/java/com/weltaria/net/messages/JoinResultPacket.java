/*
 * A packet of type 9 whose whole payload is one boolean telling whether the request to sit was
 * accepted.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Answers a request to sit at the table.
public class JoinResultPacket extends Packet {
	private boolean accepted;

	public JoinResultPacket() {
		super(9);
	}

	public boolean isAccepted() {
		return this.accepted;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeBoolean(this.accepted);
	}

	public void read(DataInputStream in) throws IOException {
		this.accepted = in.readBoolean();
	}
}
