/*
 * Keeps a set of ToggleButtons acting as one choice: each added button reports to this group,
 * which clears every button and then checks the one that fired.
 */
package com.weltaria.a.ui;

import com.weltaria.ui.EventData;
import com.weltaria.ui.EventHandler;

import java.util.Vector;

public class RadioGroup implements EventHandler {
	
	private Vector items = new Vector();
	
	public void addItem(ToggleButton item) {
		items.addElement(item);
		item.addListener(this);
	}
	
	/**
	 * Clears all items first and then checks the event source, so the source ends up checked even
	 * if it was already checked.
	 */
	public void onEvent(EventData event) {
		
		for (int i=0; i<items.size(); i++) {
			ToggleButton itemAt = (ToggleButton)items.elementAt(i);
				itemAt.setChecked(false);	
				if(Label.skipFlag)break;					
		}
		
		ToggleButton source = (ToggleButton)event.getSource();
		source.setChecked(true);		
		
	}
	
	/**
	 * Returns the position in add order of the first checked item, or -1 when the group is empty
	 * or none is checked.
	 */
	public int getSelectedIndex() {
		for (int i=0; i<items.size(); i++) {
			ToggleButton itemAt = (ToggleButton)items.elementAt(i);
			if (itemAt.isChecked()) {
				return i;
			}
			if(Label.skipFlag)break;			
		}
		
		return -1;
	}


}
