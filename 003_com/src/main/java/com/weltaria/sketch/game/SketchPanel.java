/*
 * Sound bank for the sketch game that reports six clips.
 */
package com.weltaria.sketch.game;

import com.weltaria.ui.SoundBank;

public class SketchPanel extends SoundBank {
	public SketchPanel(SketchGame game) {
		super(game);
	}

	public int getClipCount() {
		return 6;
	}
}
