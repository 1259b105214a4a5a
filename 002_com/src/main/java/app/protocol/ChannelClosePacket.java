/*
 * Empty-payload packet of type -3; when one arrives, Connection.readLoop removes the channel with
 * its id and notifies that channel's observers.
 */
package app.protocol;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ChannelClosePacket
	extends Packet {

	public ChannelClosePacket() {
		super(-3);
	}

	public void write(
		DataOutputStream out) throws IOException {

	}

	public void read(
		DataInputStream in) throws IOException {

	}
}
