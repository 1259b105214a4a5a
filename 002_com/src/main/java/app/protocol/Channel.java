/*
 * One logical channel multiplexed over a Connection, identified by the id that a successful
 * channel LoginResultPacket carried. Connection's reading thread creates it, feeds it packets
 * through dispatch and calls notifyClosed when the channel ends; observers of the channel receive
 * those packets and a closing Message. send and close write through the shared connection under
 * this channel's id.
 */
package app.protocol;

import java.util.Observable;

public class Channel
	extends Observable {
	private Connection connection;
	private int channelId;

	Channel(Connection connection, int channelId) {
		this.connection = connection;
		this.channelId = channelId;
	}

	/**
	 * A code-1 Message carrying this channel's id is how observers learn the channel has ended.
	 */
	void notifyClosed() {
		setChanged();
		notifyObservers(new Message(1, channelId));
	}

	void dispatch(Packet packet) {
		setChanged();
		notifyObservers(packet);
	}

	public void send(Packet packet) {
		this.connection.sendPacket(packet, channelId);
	}

	/**
	 * Only asks for closing; the channel stays registered until the matching ChannelClosePacket
	 * comes back.
	 */
	public void close() {
		this.connection.sendPacket(new CloseRequestPacket(), channelId);
	}

	public int getChannelId() {
		return channelId;
	}

	public String toString() {
		return unscramble("") + channelId + unscramble("") + connection + "";
	}

	// XOR each character with a repeating five-character key
private static String
 unscramble(String str) {
        char key_array[] = {

        	'1', '+', 'p', 0x15, ','};

        char[] chars = str.toCharArray();

        int key_length = key_array.length;
        for (int i = 0, l = chars.length; i < l; i++) { chars[i] ^= key_array[i%key_length]; }

        return new String(chars);
	}

}
