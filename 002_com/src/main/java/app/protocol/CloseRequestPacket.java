/*
 * Empty-payload packet of type -2 that Channel.close sends on its own channel id to ask for the
 * channel to be closed.
 */
package app.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CloseRequestPacket
	extends Packet {

	public CloseRequestPacket() {
		super(-2);
	}

	public void write(
		DataOutputStream out) throws IOException {

	}

	public void read(
		DataInputStream in) throws IOException {

	}
}
