/*
 * A packet of type 16 carrying one UTF player name, read and written as that single field.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// A player left the table of the channel.
public class RemovePlayerPacket extends Packet {
	private String name;

	public RemovePlayerPacket() {
		super(16);
	}

	public String getName() {
		return this.name;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeUTF(this.name);
	}

	public void read(DataInputStream in) throws IOException {
		this.name = in.readUTF();
	}
}
