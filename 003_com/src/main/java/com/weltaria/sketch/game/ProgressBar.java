/*
 * Horizontal bar whose filled width is progress percent of its own width; values of 100 or less
 * are drawn, anything above 100 draws nothing.
 */
package com.weltaria.sketch.game;

import com.lanvitec.IndexedBitmap;
import com.lanvitec.SceneNode;

import java.awt.Rectangle;

public class ProgressBar extends SceneNode {

	private int progress;

	public ProgressBar() {
		super(new Rectangle(165,287,464,10), 25);
	}
	
	public void setProgress(int amount) {
		progress = amount;
		markDirty();
	}
	
	public void draw(IndexedBitmap d) {
		if(progress > 100) return;
		
		if(progress < 50) {
			d.setColor(65280);

            if (SketchAssets.debugFlag) d.setColor(16711680);
        }
		else d.setColor(16711680);

		// On the 464-pixel bar, progress 25 fills 25 * 464 / 100 = 116 pixels; multiplying first
		// stops integer division from truncating to zero.
		d.fillRect(0, 0, progress * getBounds().width/100, getBounds().height);
	}

}
