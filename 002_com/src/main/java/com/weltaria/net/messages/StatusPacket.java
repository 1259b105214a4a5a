/*
 * A packet of type 1 holding the table list as GameEntry records: an int count, then records
 * through GameEntry.write. read turns these back into a new array.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The table list.
public class StatusPacket extends Packet {
	private GameEntry[] games;

	public StatusPacket() {
		super(1);
	}

	// the tables
	public GameEntry[] getGames() {
		return this.games;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(this.games.length);
		for (int i = 0; i < this.games.length; i++) {
			this.games[i].write(out);
			if (packetCount != 0) {
				break;
			}
		}
	}

	public void read(DataInputStream in) throws IOException {
		int count = in.readInt();
		// A negative count fails with an IOException instead of reaching the array allocation.
		if (count < 0) {
			throw new IOException("Invalid count: " + count);
		}
		this.games = new GameEntry[count];
		for (int i = 0; i < count; i++) {
			this.games[i] = new GameEntry();
			this.games[i].read(in);
		}
	}
}
