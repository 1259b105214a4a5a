/*
 * Empty-payload packet of type -1; Connection.run demands it as the first reply and takes its id
 * as the session id.
 */
package app.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class AckPacket
	extends Packet {

	public AckPacket() {
		super(-1);
	}

	public void write(
		DataOutputStream out) throws IOException {

	}

	public void read(
		DataInputStream in) throws IOException {

	}
}
