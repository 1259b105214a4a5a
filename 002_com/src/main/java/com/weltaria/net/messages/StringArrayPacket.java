/*
 * A packet of type 8 holding an int count followed by UTF strings. read allocates an array of that
 * count and fills it in order.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// A list of names.
public class StringArrayPacket extends Packet {
	private String[] values;

	public StringArrayPacket() {
		super(8);
	}

	public String[] getValues() {
		return this.values;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(this.values.length);
		for (int i = 0; i < this.values.length; i++) {
			out.writeUTF(this.values[i]);
			if (packetCount != 0) {
				break;
			}
		}
	}

	public void read(DataInputStream in) throws IOException {
		int count = in.readInt();
		// Negative counts are refused before allocation. A stream that ends early surfaces as an
		// EOFException from readUTF.
		if (count < 0) {
			throw new IOException("Invalid count: " + count);
		}
		this.values = new String[count];
		for (int i = 0; i < count; i++) {
			this.values[i] = in.readUTF();
		}
	}
}
