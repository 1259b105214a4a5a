/*
 * A chat packet of type 13 carrying text, a sender and a flag. write and read use the same order
 * (UTF text, UTF sender, boolean), so they must change together.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// A chat line; the client sends it without a sender.
public class ChatSendPacket extends Packet {
	private String text;
	private String sender;
	private boolean flag;

	public ChatSendPacket() {
		super(13);
	}

	public ChatSendPacket(String text, String sender, boolean flag) {
		super(13);
		this.text = text;
		this.sender = sender;
		this.flag = flag;
	}

	public String getText() {
		return this.text;
	}

	public String getSender() {
		return this.sender;
	}

	public void write(DataOutputStream out) throws IOException {
		// DataOutputStream.writeUTF throws on a null string, so text and sender must both be set
		// before sending.
		out.writeUTF(this.text);
		out.writeUTF(this.sender);
		out.writeBoolean(this.flag);
	}

	public void read(DataInputStream in) throws IOException {
		this.text = in.readUTF();
		this.sender = in.readUTF();
		this.flag = in.readBoolean();
	}
}
