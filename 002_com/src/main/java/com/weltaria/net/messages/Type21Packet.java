/*
 * A packet of type 21 with an empty payload, so only its type is sent.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Asks for a new round.
public class Type21Packet extends Packet {
	public Type21Packet() {
		super(21);
	}

	public void write(DataOutputStream out) throws IOException {
	}

	public void read(DataInputStream in) throws IOException {
	}
}
