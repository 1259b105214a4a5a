package com.weltaria.sketch.game;

import com.lanvitec.IndexedBitmap;

/**
 * One entry of the roster panel: name, description, level, state flags and icon.
 */
class ItemEntry {
	String name;
	String description;
	int level;
	boolean locked;
	boolean done;
	boolean hidden;
	IndexedBitmap icon;
	private final RosterPanel owner;

	ItemEntry(RosterPanel owner, String name, int level, boolean locked, boolean done, boolean hidden,
			String description) {
		this.owner = owner;
		this.name = name;
		this.level = level;
		this.locked = locked;
		this.description = description;
		this.done = done;
		this.hidden = hidden;
	}
}
