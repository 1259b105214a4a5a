/*
 * A packet of type 2 carrying two ints, first then second, which the getters expose as option
 * flags and mode. The two-int constructor fills both for sending; the empty one leaves them 0
 * until read.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The user's options; the server sends them back.
public class MessagePacket extends Packet {
	private int first;
	private int second;

	public MessagePacket() {
		super(2);
	}

	public MessagePacket(int first, int second) {
		super(2);
		this.first = first;
		this.second = second;
	}

	// option flags
	public int getFlags() {
		return this.first;
	}

	// mode
	public int getMode() {
		return this.second;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(this.first);
		out.writeInt(this.second);
	}

	public void read(DataInputStream in) throws IOException {
		this.first = in.readInt();
		this.second = in.readInt();
	}
}
