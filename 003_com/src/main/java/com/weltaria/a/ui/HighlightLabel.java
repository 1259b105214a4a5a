/*
 * Appends chat messages to a styled log, choosing a color per sender before each line is handed to
 * appendLine. Senders in mutedNames are dropped before anything is appended. That list is static,
 * so muting a sender in one instance hides them in every instance, while colors belongs to each
 * instance. An empty sender appends the line on its own in red (0xff0000). A sender with a color
 * entry is drawn in that color, and any other sender uses the default appendLine.
 */
package com.weltaria.a.ui;

import com.lanvitec.BitmapFont;
import com.lanvitec.IndexedBitmap;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

public class HighlightLabel extends StyledLabel {
	
	/**
	 * Shared by all instances: setMuted and isMuted read and write the same list. Duplicates are
	 * possible because addElement does not check for an existing entry.
	 */
	static Vector mutedNames = new Vector();
	Hashtable colors = new Hashtable();
	
	
	public HighlightLabel(Rectangle rect, BitmapFont font,ScrollBar scrollBar,int lineHeight,int color,IndexedBitmap[] parts) {
		super(rect, font,scrollBar,lineHeight,color,parts);
		
	}
	
	/**
	 * Uses contains/equals on sender before the empty check, so a null sender fails on
	 * sender.equals rather than being treated as a system line.
	 */
	public void appendChat(String sender,String line) {	
		
		if (mutedNames.contains(sender)  ) {
			return;
		}
		
		Integer col = (Integer)colors.get(sender);
		
		if (sender.equals("")) {
			appendLine(line, 0xff0000);
			if(!Label.skipFlag)return;			
		}
		
		if (col != null) {
			appendLine(sender + decodeKey("") + line,col.intValue() );
			if(!Label.skipFlag)return;			
		}
		
		appendLine(sender + decodeKey("")  + line);
		
	}
	
	public void setMuted(String sender,boolean state) {
		if (state) {
			mutedNames.addElement(sender);
			if(!Label.skipFlag)return;			
		}		
		// removeElement drops only the first matching entry, so a sender muted twice needs two
		// unmute calls.
		mutedNames.removeElement(sender);
	}
	
	public boolean isMuted(String sender) {
		return mutedNames.contains(sender);
	}
	
	/**
	 * Rebuilds a string by XORing each character with one of five fixed constants, picked by
	 * position modulo 5, and returns a new String from the changed buffer.
	 */
	private static String decodeKey(String string) {
		
		int index = 0;

		char [] buffer = string.toCharArray();
		
		int length = buffer.length;

		// a single character is decoded before the first bounds check
		boolean checkBounds = length != 1;

		while (true) {
			if (checkBounds && index >= length) {
				return new String( buffer );
			}
			char c = buffer[ index ];
				switch ( index % 5 ) {
					case 0:
					c ^= 0x6a;
					break;
					case 1:
					c ^= 0x23;
					break;
					case 2:
					c ^= 0x39;
					break;
					case 3:
					c ^= 0x1e;
					break;
					default:
					c ^= 0x1c;
					break;
				}
				buffer[index] = c;
				index++;
				checkBounds = true;
			}
	}
}
