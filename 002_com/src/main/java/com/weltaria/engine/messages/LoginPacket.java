/*
 * Packet type 18 carrying the client's color depth as a single byte and one property string. The
 * no-argument constructor is for receiving and the other for sending, and read mirrors write's
 * order.
 */
package com.weltaria.engine.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Client information sent after the login: color depth and a system property.
public class LoginPacket extends Packet {
	private byte colorDepth;
	private String property;

	public LoginPacket() {
		super(18);
	}

	public LoginPacket(byte colorDepth, String property) {
		super(18);
		this.colorDepth = colorDepth;
		this.property = property;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeByte(this.colorDepth);
		out.writeUTF(this.property);
	}

	public void read(DataInputStream in) throws IOException {
		this.colorDepth = in.readByte();
		this.property = in.readUTF();
	}
}
