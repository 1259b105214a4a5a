package com.weltaria.engine.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Asks for the name proposed for a new table.
public class ListGamesPacket extends Packet {
	public ListGamesPacket() {
		super(10);
	}

	public void write(DataOutputStream out) throws IOException {
	}

	public void read(DataInputStream in) throws IOException {
	}
}
