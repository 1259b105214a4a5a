/*
 * One row of the table list, type code 0. On the wire it is an int id, UTF name and settings,
 * three ints for players seated, most and least, three booleans for restricted, closed and hidden,
 * an int priority and a long of milliseconds. read fills the fields in exactly the order write
 * puts them. StatusPacket reads a series of these, and GameListRulesTest builds entries by writing
 * bytes in this same order.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// One table of the table list.
public class GameEntry extends Packet {
	private int id;
	private String name;
	private String settings;
	private int playerCount;
	private int maxPlayers;
	/**
	 * Carried on the wire but with no getter here, as is hidden.
	 */
	private int minPlayers;
	private boolean restricted;
	private boolean closed;
	private boolean hidden;
	private int priority;
	private long millis;

	public GameEntry() {
		super(0);
	}

	// table name
	public String getName() {
		return this.name;
	}

	// players seated
	public int getPlayerCount() {
		return this.playerCount;
	}

	// most players
	public int getMaxPlayers() {
		return this.maxPlayers;
	}

	// settings words of the table
	public String getSettings() {
		return this.settings;
	}

	// members only
	public boolean isRestricted() {
		return this.restricted;
	}

	// closed with a password
	public boolean isClosed() {
		return this.closed;
	}

	// table id
	public int getGameId() {
		return this.id;
	}

	// sort order
	public int getPriority() {
		return this.priority;
	}

	// milliseconds to the start
	public long getMillisToStart() {
		return this.millis;
	}

	public void write(DataOutputStream out) throws IOException {
		out.writeInt(this.id);
		out.writeUTF(this.name);
		out.writeUTF(this.settings);
		out.writeInt(this.playerCount);
		out.writeInt(this.maxPlayers);
		out.writeInt(this.minPlayers);
		out.writeBoolean(this.restricted);
		out.writeBoolean(this.closed);
		out.writeBoolean(this.hidden);
		out.writeInt(this.priority);
		out.writeLong(this.millis);
	}

	public void read(DataInputStream in) throws IOException {
		this.id = in.readInt();
		this.name = in.readUTF();
		this.settings = in.readUTF();
		this.playerCount = in.readInt();
		this.maxPlayers = in.readInt();
		this.minPlayers = in.readInt();
		this.restricted = in.readBoolean();
		this.closed = in.readBoolean();
		this.hidden = in.readBoolean();
		this.priority = in.readInt();
		// Read last: a stream cut before these eight bytes ends in an EOFException from readLong.
		this.millis = in.readLong();
	}
}
