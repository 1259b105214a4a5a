/*
 * A two-frame box, frame 1 when selected, that flips its state when pressed or when its attached
 * label fires. After flipping it fires the new state as a Boolean. setSelected changes the state
 * and redraws but fires nothing.
 */
package com.weltaria.engine.widgets;

import com.app.layout.Canvas;
import com.weltaria.engine.WidgetAction;
import com.weltaria.engine.ButtonListener;
import com.weltaria.engine.ClickEvent;
import com.weltaria.engine.Drawable;
import com.weltaria.engine.Event;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * A box that is checked and unchecked by clicking it or its label.
 */
public class CheckBox extends Drawable implements ButtonListener {
	private boolean selected;
	private Canvas[] images;
	private Label label;

	public CheckBox(int x, int y, Canvas[] images, Label label) {
		super(new Rectangle(x, y, images[0].getWidth(), images[0].getHeight()), 50);
		this.images = images;
		setFlags(false, true);
		if (label != null) {
			this.label = label;
			// The box listens to the label, which fires an action on a mouse press, so clicking
			// the text toggles the box too.
			this.label.addListener(this);
			this.label.setFlags(false, true);
		}
	}

	public boolean isSelected() {
		return this.selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
		markDirty();
	}

	private void toggle() {
		this.selected = !this.selected;
		markDirty();
		fireAction(new Boolean(this.selected));
	}

	public void handleEvent(Event event) {
		if (event instanceof ClickEvent && ((ClickEvent) event).getMouseEvent().getID() == MouseEvent.MOUSE_PRESSED) {
			toggle();
		}
	}

	public void onAction(WidgetAction event) {
		if (event.getSource() == this.label) {
			toggle();
		}
	}

	public void draw(Canvas canvas) {
		canvas.drawImage(this.images[this.selected ? 1 : 0], 0, 0);
	}
}
