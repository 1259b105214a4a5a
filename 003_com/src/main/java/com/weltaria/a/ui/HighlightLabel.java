package com.weltaria.a.ui;

import com.lanvitec.BitmapFont;
import com.lanvitec.IndexedBitmap;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

public class HighlightLabel extends StyledLabel {
	
	static Vector shownKeys = new Vector();
	Hashtable colors = new Hashtable();
	
	
	public HighlightLabel(Rectangle rect, BitmapFont font,ScrollBar scrollBar,int scrollWheelAmount,int maxLines,IndexedBitmap[] parts) {
		super(rect, font,scrollBar,scrollWheelAmount,maxLines,parts);
		
	}
	
	public void drawLabel(String key,String line) {	
		
		if (shownKeys.contains(key)  ) {
			return;
		}
		
		Integer col = (Integer)colors.get(key);
		
		if (key.equals("")) {
			appendLine(line, 0xff0000);
			if(!Label.skipFlag)return;			
		}
		
		if (col != null) {
			appendLine(key + decodeKey("") + line,col.intValue() );
			if(!Label.skipFlag)return;			
		}
		
		appendLine(key + decodeKey("")  + line);
		
	}
	
	public void setShown(String key,boolean state) {
		if (state) {
			shownKeys.addElement(key);
			if(!Label.skipFlag)return;			
		}		
		shownKeys.removeElement(key);
	}
	
	public boolean isShown(String key) {
		return shownKeys.contains(key);
	}
	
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
