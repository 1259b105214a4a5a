/*
 * Keeps an int value clamped between 0 and maximum, fires it as an Integer action and places the
 * thumb child in proportion to it. The two-button form stacks an up button at the top, a down
 * button at the bottom and the thumb track between them. Each button click steps the value by one.
 */
package com.weltaria.engine.widgets;

import com.app.layout.Canvas;
import com.weltaria.engine.WidgetAction;
import com.weltaria.engine.ButtonListener;
import com.weltaria.engine.WidgetPanel;

import java.awt.Rectangle;

/**
 * A vertical scroll bar, with or without up and down buttons; sends its value as an Integer.
 */
public class ScrollBar extends WidgetPanel implements ButtonListener {
	private Button upButton;
	private Button downButton;
	private ScrollThumb thumb;
	private int maximum = 29;
	private int value;

	public ScrollBar(int x, int y, int height, Canvas track, Canvas thumbImage) {
		super(new Rectangle(x, y, track.getWidth(), height), 40);
		this.thumb = new ScrollThumb(this, track, thumbImage, 0, track.getWidth(), height);
		addChild(this.thumb);
	}

	public ScrollBar(int x, int y, int height, Canvas[] upImages, Canvas[] downImages, Canvas track, Canvas thumbImage) {
		super(new Rectangle(x, y, track.getWidth(), height), 40);
		this.upButton = new Button(0, 0, upImages);
		addChild(this.upButton);
		this.upButton.addListener(this);
		this.downButton = new Button(0, height - downImages[0].getHeight(), downImages);
		addChild(this.downButton);
		this.downButton.addListener(this);
		// The track starts below the up button and is as long as the height left over after both
		// buttons.
		this.thumb = new ScrollThumb(this, track, thumbImage, this.upButton.getBounds().height, upImages[0].getWidth(),
				height - upImages[0].getHeight() - downImages[0].getHeight());
		addChild(this.thumb);
	}

	public void setMaximum(int maximum) {
		this.maximum = maximum;
		// Lowering the maximum pulls the value down to it without firing an action.
		if (this.value > maximum) {
			this.value = maximum;
		}
		updateThumb();
	}

	int getMaximum() {
		return this.maximum;
	}

	// Gets the value.
	public int getValue() {
		return this.value;
	}

	// Sets the value.
	public void setValue(int value) {
		setValue(value, true);
	}

	void setValue(int value, boolean moveThumb) {
		value = Math.max(0, Math.min(value, this.maximum));
		// With moveThumb true an action fires even when the value is unchanged. A drag in progress
		// passes false, so the thumb it has just placed is not moved again.
		if (value != this.value || moveThumb) {
			this.value = value;
			if (moveThumb) {
				updateThumb();
			}
			fireAction(new Integer(value));
		}
	}

	private void updateThumb() {
		this.thumb.markDirty();
		if (this.maximum != 0) {
			// Example: track 100, thumb 20 and maximum 40 with value 10 put the thumb at 80 * 10 /
			// 40 = 20. A zero maximum leaves the thumb where it was.
			this.thumb.setThumbY((this.thumb.getTrackLength() - this.thumb.getThumbLength()) * this.value / this.maximum);
		}
	}

	public void onAction(WidgetAction event) {
		if (event.getSource() == this.upButton) {
			setValue(this.value - 1);
		} else if (event.getSource() == this.downButton) {
			setValue(this.value + 1);
		}
	}
}
