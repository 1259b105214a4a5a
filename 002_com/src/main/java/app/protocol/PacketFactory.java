/*
 * Turns a received packet type and its payload stream into a Packet object. Types -1 through -5
 * map to the built-in packets here; any other type goes to readUnknownPacket, which a subclass
 * supplies for application packets.
 */
package app.protocol;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class PacketFactory {

	/**
	 * The stream holds only this packet's payload, and the id is set by Connection.readPacket
	 * after this returns.
	 */
	public Packet readPacket(
		int type,
		DataInputStream in) throws IOException {

		if (type == -1) {
			AckPacket packet = new AckPacket();
			packet.read(in);
			return packet;
		}

		if (type == -2) {
			CloseRequestPacket packet = new CloseRequestPacket();
			packet.read(in);
			return packet;
		}

		if (type == -3) {
			ChannelClosePacket packet = new ChannelClosePacket();
			packet.read(in);
			return packet;
		}

		if (type == -4) {
			LoginPacket packet = new LoginPacket();
			packet.read(in);
			return packet;
		}

		if (type == -5) {
			LoginResultPacket packet = new LoginResultPacket();
			packet.read(in);
			return packet;
		}

		return this.readUnknownPacket(type, in);
	}

	public abstract Packet readUnknownPacket(
		int type,
		DataInputStream in) throws IOException;
}
