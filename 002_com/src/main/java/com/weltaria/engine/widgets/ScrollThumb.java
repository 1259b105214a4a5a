/*
 * Draws a stretched track and, when the owner's maximum is not zero, the thumb image at thumbY. A
 * press on the thumb starts a drag that keeps the grab offset, and a press above or below it moves
 * the owner's value by ten. Dragging and releasing map the thumb's position back to a value.
 */
package com.weltaria.engine.widgets;

import com.app.layout.Canvas;
import com.weltaria.engine.ClickEvent;
import com.weltaria.engine.Drawable;
import com.weltaria.engine.Event;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * The track and the draggable thumb of a scroll bar.
 */
class ScrollThumb extends Drawable {
	private final ScrollBar owner;
	private Canvas trackImage;
	private Canvas thumbImage;
	private int thumbY;
	private int trackLength;
	private int thumbLength;
	private int dragOffset;
	private boolean dragging;

	ScrollThumb(ScrollBar owner, Canvas track, Canvas thumbImage, int y, int width, int trackLength) {
		super(new Rectangle(0, y, width, trackLength), 50);
		this.owner = owner;
		this.trackImage = track;
		this.thumbImage = thumbImage;
		this.trackLength = trackLength;
		this.thumbLength = thumbImage.getHeight();
		setFlags(false, true);
	}

	void setThumbY(int y) {
		this.thumbY = y;
	}

	int getTrackLength() {
		return this.trackLength;
	}

	int getThumbLength() {
		return this.thumbLength;
	}

	public void draw(Canvas canvas) {
		canvas.drawNineSlice(this.trackImage, new Rectangle(0, 0, getBounds().width, getBounds().height));
		if (this.owner.getMaximum() != 0) {
			canvas.drawImage(this.thumbImage, 0, this.thumbY);
		}
	}

	// A press beside the thumb moves ten steps; the thumb can be dragged.
	public void handleEvent(Event event) {
		if (!(event instanceof ClickEvent)) {
			return;
		}
		MouseEvent mouse = ((ClickEvent) event).getMouseEvent();
		Point point = mouse.getPoint();
		if (mouse.getID() == MouseEvent.MOUSE_PRESSED) {
			if (point.y >= this.thumbY && point.y < this.thumbY + this.thumbLength) {
				this.dragging = true;
				this.dragOffset = point.y - this.thumbY;
			} else {
				this.owner.setValue(this.owner.getValue() + (point.y < this.thumbY ? -10 : 10));
			}
		}
		if ((mouse.getID() == MouseEvent.MOUSE_DRAGGED || mouse.getID() == MouseEvent.MOUSE_RELEASED) && this.dragging) {
			int y = Math.max(0, Math.min(point.y - this.dragOffset, this.trackLength - this.thumbLength));
			// A release is always handled even without movement, so the final value goes through
			// setValue with moveThumb true and the thumb snaps to that value's position.
			if (y != this.thumbY || mouse.getID() == MouseEvent.MOUSE_RELEASED) {
				this.thumbY = y;
				markDirty();
				int span = this.trackLength - this.thumbLength;
				// Example: track 100, thumb 20 and maximum 40 with y 60 give 40 * 60 / 80 = 30. A
				// thumb as long as the track gives 0 rather than dividing by zero.
				this.owner.setValue(span == 0 ? 0 : this.owner.getMaximum() * y / span, mouse.getID() == MouseEvent.MOUSE_RELEASED);
			}
			if (mouse.getID() == MouseEvent.MOUSE_RELEASED) {
				this.dragging = false;
			}
		}
	}
}
