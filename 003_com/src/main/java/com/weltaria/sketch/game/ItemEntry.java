package com.weltaria.sketch.game;

import com.lanvitec.IndexedBitmap;

/**
 * One entry of the roster panel: name, description, level, state flags and icon.
 */
class ItemEntry {
	String name;
	String description;
	int level;
	boolean online;
	boolean done;
	boolean drawing;
	IndexedBitmap icon;
	private final RosterPanel owner;

	ItemEntry(RosterPanel owner, String name, int level, boolean online, boolean done, boolean drawing,
			String description) {
		this.owner = owner;
		this.name = name;
		this.level = level;
		this.online = online;
		this.description = description;
		this.done = done;
		this.drawing = drawing;
	}
}
