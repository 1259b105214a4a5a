/*
 * Client side of a framed, multiplexed socket protocol. start launches a thread that connects,
 * sends the protocol version, waits for an ack whose id becomes the session id, logs in, and then
 * stays in readLoop routing each incoming frame. Channel-open replies create Channel objects,
 * close notices drop them, session-id packets go to this object's observers and the rest go to the
 * matching Channel. Every observer notification comes from that reading thread, while sending
 * frames a packet onto the shared output stream from whatever thread calls it.
 */
package app.protocol;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Observable;

public class Connection
	extends Observable implements Runnable {
	private String host;
	private int port;
	private PacketFactory handler;
	private Socket socket;
	private DataInputStream in;
	private DataOutputStream out;
	private BufferedOutputStream bufferedOut;
	private String user;
	private String password;
	private int version;
	private Thread thread;
	/**
	 * Taken from the ack's header id; it stays 0 until the ack arrives.
	 */
	private int sessionId;
	/**
	 * Open channels keyed by Integer id; entries are added and removed only by the reading thread
	 * in readLoop.
	 */
	private Hashtable channels;

	public Connection(String host, int port, PacketFactory handler) {
		this.host = host;
		this.port = port;
		this.handler = handler;
		this.channels = new Hashtable();
	}

	/**
	 * The streams are only created by run on the new thread, so a send made before the socket is
	 * open finds the output stream still null.
	 */
	public void start(String user, String password, int version) {
		this.user = user;
		this.password = password;
		this.version = version;
		System.out.println(unscramble("") + this.host + unscramble("") + this.port + unscramble("") + this.user + unscramble("") + "****" + unscramble("") + this.version);
		this.thread = new Thread(this);
		this.thread.start();
	}

	public void run() {

		try {
			this.socket = new Socket(host, port);
			// A read blocking longer than 30 seconds fails with an IOException, which ends
			// readLoop, so a connection silent that long is reported as lost.
			this.socket.setSoTimeout(2*15*1000);
			this.in = new DataInputStream(this.socket.getInputStream());
			this.bufferedOut = new BufferedOutputStream(this.socket.getOutputStream());
			this.out = new DataOutputStream(this.bufferedOut);
			// The version goes out as a bare int before any framing; the framed exchange starts
			// only after it.
			out.writeInt(this.version);
			out.flush();
			Packet packet = this.readPacket();
			if (!(packet instanceof AckPacket)) {
				throw new IOException(unscramble(""));
			}
			this.sessionId = packet.getId();
			LoginPacket loginPkt = new LoginPacket(user, password);
			loginPkt.setId(this.sessionId);
			// sendPacket(Packet) stamps the session id again, so the login always goes out on the
			// session id.
			this.sendPacket(loginPkt);
			Packet loginResultPacket = this.readPacket();
			if (!(loginResultPacket instanceof LoginResultPacket)) {
				throw new IOException(unscramble(""));
			}
			LoginResultPacket loginResult = (LoginResultPacket)loginResultPacket;
			if (loginResult.isSuccess()) {
				this.setChanged();
				this.notifyObservers(new Message(0, -1));
				// readLoop only leaves by throwing, so a successful session ends in the catch
				// below with a code-1 Message.
				this.readLoop();
				return;
			}
			this.setChanged();
			this.notifyObservers(new Message(1, -1, loginResult.getMessage()));
		}
		catch (IOException ioe) {
			this.setChanged();
			this.notifyObservers(new Message(1, -1, unscramble("")));
		}
	}

	// runs until reading fails, e.g. on timeout or closed socket
	private void readLoop() throws IOException {
		while (true) {
			Packet packet = this.readPacket();

			// This test comes before the session-id check, so any LoginResultPacket here is
			// treated as a channel login reply, whatever its id.
			if (packet instanceof LoginResultPacket) {
				LoginResultPacket result = (LoginResultPacket)packet;

				if (result.isSuccess()) {
					Channel channel = new Channel(this, result.getId());
					this.channels.put(new Integer(result.getId()), channel);
					this.setChanged();
					this.notifyObservers(channel);
				} else {
					this.setChanged();
					this.notifyObservers(new Message(1, result.getId(), result.getMessage()));
				}
			}

			else if (packet instanceof ChannelClosePacket) {
				// A close for an unknown id is ignored; the entry is removed before observers are
				// told.
				Channel channel = (Channel)this.channels.remove(new Integer(packet.getId()));

				if (channel == null) {
					continue;
				}

				channel.notifyClosed();
			}

			else if (packet.getId() == this.sessionId) {
				this.setChanged();
				this.notifyObservers(packet);
			}
			else {
				Channel channel = (Channel)this.channels.get(new Integer(packet.getId()));

				if (channel != null) {
					channel.dispatch(packet);
				} else {
					System.out.println(unscramble("") + packet + unscramble("") + packet.getId());
				}
			}
		}
	}

	public int getSessionId() {
		return sessionId;
	}

	/**
	 * The reply arrives in readLoop as a LoginResultPacket with this channel id, where success
	 * creates and announces the Channel.
	 */
	public void sendLogin(int channelId, String login, String password) {
		this.sendPacket(new LoginPacket(login, password), channelId);
	}

	public void sendPacket(Packet packet) {
		this.sendPacket(packet, this.sessionId);
	}

	/**
	 * Overwrites the packet's id with the channel id. The payload is serialized first to learn its
	 * length: a LoginPacket with user "ab" and password "cd" gives 4 + 4 = 8 payload bytes and a
	 * frame length of 20.
	 */
	void sendPacket(Packet packet, int channelId) {
		packet.setId(channelId);

		try {
			ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
			packet.write(new DataOutputStream(byteOut));
			byte[] buffer = byteOut.toByteArray();
			// frame: total length (12-byte header included), type, id, payload
			out.writeInt(12 + buffer.length);
			out.writeInt(packet.getType());
			out.writeInt(packet.getId());

			for (int i = 0; i < buffer.length; i++) {
				out.writeByte(buffer[i]);
			}
			out.flush();
		}

		catch (IOException ioe) {

			// Write errors are not passed to the caller; closing the socket makes the reading
			// thread's blocked read fail, and run then reports the loss.
			try {
				this.out.close();
				this.in.close();
				this.socket.close();
			}
			catch (IOException ioe2) {
			}
		}
	}

	/**
	 * All three header ints are read before the length is checked. Length 20 leaves 8 payload
	 * bytes, read as one 8-byte chunk; length 12 leaves none, so the chunk array is empty and the
	 * loop is skipped.
	 */
	private Packet readPacket() throws IOException {
		int length = in.readInt();
		int type = in.readInt();
		int id = in.readInt();

		if (length < 12) {
			throw new IOException("Invalid packet length: " + length);
		}

		// payload is collected as it arrives rather than allocated up front
		int remaining = length - 12;
		ByteArrayOutputStream payload = new ByteArrayOutputStream(Math.min(remaining, 8192));
		byte[] chunk = new byte[Math.min(remaining, 8192)];

		while (remaining > 0) {
			int count = Math.min(remaining, chunk.length);
			in.readFully(chunk, 0, count);
			payload.write(chunk, 0, count);
			remaining -= count;
		}

		byte[] buffer = payload.toByteArray();

		Packet pkt = handler.readPacket(type, new DataInputStream(new ByteArrayInputStream(buffer)));
		// The header id replaces whatever the factory set, so each packet carries the id it
		// arrived with.
		pkt.setId(id);
		return pkt;
	}

	/**
	 * Each resource is closed separately with errors ignored, so this works before start or after
	 * a failure.
	 */
	public void close() {

		try {
			if (in != null) {
				in.close();
			}
		}
		catch (IOException e) {
		}

		try {
			if (out != null) {
				out.close();
			}
		}
		catch (IOException e) {
		}

		try {
			if (socket != null) {
				socket.close();
			}
		}
		catch (IOException e) {
		}
	}

	public String toString() {
		return unscramble("") + host + unscramble("") + port + unscramble("") + user + "";
	}

	// XOR each character with a repeating five-character key
private static String
 unscramble(String str) {
        char key_array[] = {

        	'_', 'i', '9', '*', 'P'};

        char[] chars = str.toCharArray();

        int key_length = key_array.length;
        for (int i = 0, l = chars.length; i < l; i++) { chars[i] ^= key_array[i%key_length]; }

        return new String(chars);
	}

}
