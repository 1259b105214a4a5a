package com.weltaria.engine.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Leaves a table; the server sends it back when the table is left.
public class ReadyPacket extends Packet {
	public ReadyPacket() {
		super(5);
	}

	public void write(DataOutputStream out) throws IOException {
	}

	public void read(DataInputStream in) throws IOException {
	}
}
