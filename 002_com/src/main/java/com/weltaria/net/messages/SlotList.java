/*
 * A packet of type 17 holding an array of Config player records. write starts with the array
 * length as an int, followed by records through Config.write, and read rebuilds the array from the
 * same count.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The players at the table of the channel.
public class SlotList extends Packet {
	private Config[] players;

	public SlotList() {
		super(17);
	}

	public SlotList(Config[] players) {
		super(17);
		this.players = players;
	}

	// the players
	public Config[] getPlayers() {
		return this.players;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(this.players.length);
		for (int i = 0; i < this.players.length; i++) {
			this.players[i].write(out);
			if (packetCount != 0) {
				break;
			}
		}
	}

	public void read(DataInputStream in) throws IOException {
		int count = in.readInt();
		// A negative count is refused before the array is allocated.
		if (count < 0) {
			throw new IOException("Invalid count: " + count);
		}
		this.players = new Config[count];
		for (int i = 0; i < count; i++) {
			this.players[i] = new Config();
			this.players[i].read(in);
		}
	}
}
