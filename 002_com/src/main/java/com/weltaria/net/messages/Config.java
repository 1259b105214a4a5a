/*
 * A player record of type 15: a name, an image id and index, and five flags, written and read
 * field by field in one fixed order. SlotList and Type14Packet embed these records by calling
 * write and read directly, so any change to the order or set of fields changes their layout too.
 */
package com.weltaria.net.messages;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// A player at the table of the channel.
public class Config extends Packet {
	private String name;
	private boolean pickable;
	private boolean listed;
	private String imageId;
	private int imageIndex;
	private boolean imageLoaded;
	private boolean hasImageId;
	private boolean hidden;

	public Config() {
		super(15);
	}

	public String getName() {
		return this.name;
	}

	public boolean isPickable() {
		return this.pickable;
	}

	public boolean isListed() {
		return this.listed;
	}

	public String getImageId() {
		return this.imageId;
	}

	public int getImageIndex() {
		return this.imageIndex;
	}

	public boolean isImageLoaded() {
		return this.imageLoaded;
	}

	public boolean hasImageId() {
		return this.hasImageId;
	}

	// not shown in the player list
	public boolean isHidden() {
		return this.hidden;
	}

	/**
	 * Fields get values only through read, so a Config built with the no-argument constructor has
	 * null strings, and writeUTF throws on them.
	 */
	public void write(DataOutputStream out) throws IOException {
		out.writeUTF(this.name);
		out.writeBoolean(this.pickable);
		out.writeBoolean(this.listed);
		out.writeUTF(this.imageId);
		out.writeInt(this.imageIndex);
		out.writeBoolean(this.imageLoaded);
		out.writeBoolean(this.hasImageId);
		out.writeBoolean(this.hidden);
	}

	public void read(DataInputStream in) throws IOException {
		this.name = in.readUTF();
		this.pickable = in.readBoolean();
		this.listed = in.readBoolean();
		this.imageId = in.readUTF();
		this.imageIndex = in.readInt();
		this.imageLoaded = in.readBoolean();
		this.hasImageId = in.readBoolean();
		this.hidden = in.readBoolean();
	}
}
