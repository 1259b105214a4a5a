/*
 * A packet of type 22 carrying one UTF player name. It has no getter, so the name is set only
 * through the constructor or read.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Asks for the picture of a player.
public class NamePacket extends Packet {
	private String name;

	public NamePacket() {
		super(22);
	}

	public NamePacket(String name) {
		super(22);
		this.name = name;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeUTF(this.name);
	}

	public void read(DataInputStream in) throws IOException {
		this.name = in.readUTF();
	}
}
