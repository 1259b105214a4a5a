/*
 * Opens a TCP connection to the game server and runs a one-message handshake. connect reads host,
 * port and game id from the controller, openSocket sends the id and waits for one framed reply,
 * and readMessage turns that reply into a packet through the factory taken from the controller at
 * construction. Only a SessionAck reply counts as success, and any IOException on the way makes
 * connect return false.
 */
package com.weltaria.app;

import app.client.ImageSettings;
import app.client.Packet;
import app.client.SessionAck;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

/**
 * Establishes and manages the TCP socket connection to the game server.
 */
public class ServerConnection {

	private ImageSettings packetFactory;
	private DataInputStream input;
	private DataOutputStream output;
	private Socket socket;
	private MainController app;

	public ServerConnection(MainController app) {
		this.app = app;
		this.packetFactory = this.app.createPacketFactory();
	}

	/**
	 * @return true if the connection was established and the server acknowledged the session
	 */
	public boolean connect() {
		String host = this.app.getServerHost();
		int port = this.app.getServerPort();
		int gameId = this.app.getGameId();

		try {
			this.openSocket(host, port, gameId);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private void openSocket(String host, int port, int gameId) throws IOException {
		this.logStep(decodeString(""));
		this.socket = new Socket(host, port);
		// 30000 ms read timeout: a silent server makes readInt throw, which connect reports as
		// false.
		this.socket.setSoTimeout(30000);
		this.logStep(decodeString(""));
		this.input = new DataInputStream(this.socket.getInputStream());
		BufferedOutputStream buffered = new BufferedOutputStream(this.socket.getOutputStream());
		this.output = new DataOutputStream(buffered);
		this.logStep(decodeString(""));
		this.output.writeInt(gameId);
		// Writes go through a buffer, so without this flush the id would not reach the server and
		// the reply read below would wait until the timeout.
		this.output.flush();
		this.logStep(decodeString(""));
		if (!(this.readMessage() instanceof SessionAck)) {
			throw new IOException(decodeString(""));
		}
	}

	// Reads one framed message: total length, type and sequence headers, then the body.
	private Packet readMessage() throws IOException {
		int length = this.input.readInt();
		int type = this.input.readInt();
		int sequence = this.input.readInt();
		// The length counts the three 4-byte headers, so a length of 20 leaves an 8-byte body. A
		// length below 12 gives a negative size and throws NegativeArraySizeException.
		byte[] body = new byte[length - 12];

		for (int i = 0; i < body.length; i++) {
			body[i] = this.input.readByte();
			// When the shared cancelled flag is nonzero, reading stops early and the rest of the
			// body stays zero.
			if (MainController.cancelled != 0) {
				break;
			}
		}

		ByteArrayInputStream byteStream = new ByteArrayInputStream(body);
		DataInputStream bodyStream = new DataInputStream(byteStream);
		Packet packet = this.packetFactory.createPacket(type, bodyStream);
		packet.setSessionId(sequence);
		return packet;
	}

	private void logStep(String step) {
	}

	// XOR-decodes an obfuscated string literal with a repeating five-value key.
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int index = 0;

		if (index < length) do {
			int key;
			switch (index % 5) {
			case 0:
				key = 122;
				break;
			case 1:
				key = 4;
				break;
			case 2:
				key = 105;
				break;
			case 3:
				key = 77;
				break;
			default:
				key = 56;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < length);

		return new String(chars);
	}

}
