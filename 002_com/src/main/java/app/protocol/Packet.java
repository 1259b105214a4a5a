package app.protocol;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Packet {

	private int type;
	private int id = -1;
	// When non-zero, loops that check it stop after their first pass.
	public static int packetCount;

	public Packet(
		int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public void setId(
		int id) {
		this.id = id;
	}

	public int getId() {
		return this.id;
	}

	public abstract void write(
		DataOutputStream out) throws IOException;

}
