package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Opens the waiting room chat with a countdown.
public class SystemMessagePacket extends Packet {
	private int seconds;

	public SystemMessagePacket() {
		super(6);
	}

	// seconds to the start
	public int getSeconds() {
		return this.seconds;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(this.seconds);
	}

	public void read(DataInputStream in) throws IOException {
		this.seconds = in.readInt();
	}
}
