package com.weltaria.app;

import app.protocol.AckPacket;
import app.protocol.PacketFactory;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

// Tries the game server: connects, sends the game's number and waits for the session acknowledgement.
public class ServerConnection {
	private LauncherBase app;

	public ServerConnection(LauncherBase app) {
		this.app = app;
	}

	public boolean connect() {
		try {
			Socket socket = new Socket(this.app.getRemoteVersion(), this.app.getTrialDays());
			socket.setSoTimeout(30000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			out.writeInt(this.app.getPlatformCode());
			out.flush();
			// one frame: length (12-byte header included), type, id, body
			int length = in.readInt();
			int type = in.readInt();
			in.readInt();
			byte[] body = new byte[length - 12];
			in.readFully(body);
			PacketFactory factory = this.app.createPacketFactory();
			boolean acknowledged = factory.readPacket(type, new DataInputStream(new ByteArrayInputStream(body))) instanceof AckPacket;
			socket.close();
			return acknowledged;
		} catch (IOException e) {
			return false;
		}
	}
}
