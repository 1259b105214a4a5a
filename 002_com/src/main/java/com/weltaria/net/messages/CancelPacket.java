package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Asks to sit at the table of the channel.
public class CancelPacket extends Packet {
	public CancelPacket() {
		super(3);
	}

	public void write(DataOutputStream out) throws IOException {
	}

	public void read(DataInputStream in) throws IOException {
	}
}
