/*
 * Keeps its check boxes mutually exclusive by listening to each one added: an action from any of
 * them unchecks all of them and then checks the source.
 */
package com.weltaria.engine.widgets;

import com.weltaria.engine.WidgetAction;
import com.weltaria.engine.ButtonListener;

import java.util.Vector;

/**
 * Check boxes of which only one is checked.
 */
public class ToggleGroup implements ButtonListener {
	private Vector items = new Vector();

	public void add(CheckBox item) {
		this.items.addElement(item);
		item.addListener(this);
	}

	public void onAction(WidgetAction event) {
		for (int i = 0; i < this.items.size(); i++) {
			((CheckBox) this.items.elementAt(i)).setSelected(false);
		}
		((CheckBox) event.getSource()).setSelected(true);
	}

	public int getSelectedIndex() {
		for (int i = 0; i < this.items.size(); i++) {
			if (((CheckBox) this.items.elementAt(i)).isSelected()) {
				return i;
			}
		}
		// With no box checked the result is -1.
		return -1;
	}
}
