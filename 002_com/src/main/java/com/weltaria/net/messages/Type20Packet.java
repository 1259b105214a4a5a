/*
 * A packet of type 20 whose payload is a single int step, with no getter. read and write mirror
 * each other.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// A clock step.
public class Type20Packet extends Packet {
	private int step;

	public Type20Packet() {
		super(20);
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(this.step);
	}

	public void read(DataInputStream in) throws IOException {
		this.step = in.readInt();
	}
}
