/*
 * A packet of type 24 with no payload: write and read do nothing, so receiving the type alone
 * carries the whole message.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Ends the session of a guest.
public class ConnectionLostPacket extends Packet {
	public ConnectionLostPacket() {
		super(24);
	}

	public void write(DataOutputStream out) throws IOException {
	}

	public void read(DataInputStream in) throws IOException {
	}
}
