/*
 * Renders log lines that can contain small inline images in place of two-character emoticon
 * markers. formatLine rewrites each recognised marker pair by appending extra text after it.
 * splitTags later cuts a stored line into a Vector of String runs and Integer tags. drawLine draws
 * those pieces left to right, drawing text with the font and blitting parts[tag] for each tag.
 */
package com.weltaria.a.ui;

import com.lanvitec.BitmapFont;
import com.lanvitec.IndexedBitmap;

import java.awt.Rectangle;
import java.util.Vector;

public class StyledLabel extends LogBox {
	
	/**
	 * Tag values index directly into parts in drawLine, so parts must hold at least six bitmaps
	 * (indices 0 to 5).
	 */
	public static final Integer TAG_0 = new Integer(0);
	public static final Integer TAG_1 = new Integer(1);
	public static final Integer TAG_2 = new Integer(2);
	public static final Integer TAG_3 = new Integer(3);
	public static final Integer TAG_4 = new Integer(4);
	public static final Integer TAG_5 = new Integer(5);
	
	IndexedBitmap[] parts;	
	
	public StyledLabel(Rectangle rect, BitmapFont font,ScrollBar scrollBar,int lineHeight,int color,IndexedBitmap[] parts) {
		super(rect, font,scrollBar,lineHeight,color);
		this.parts = parts;
	}
	
	
	/**
	 * Copies the line unchanged except that after each of ":(", ":)", ":D", ":p", ":P", ";)", "8O"
	 * and "8o" it inserts the decodeString text. last marks where the next unchanged copy begins.
	 */
	protected String formatLine(String line) {
		
		String t = ""; 
		
		char[] charred = line.toCharArray();
		
		int last = 0;
		
		for (int i=0; i<charred.length; i++) {

			// The i < length-1 test keeps charred[i+1] in bounds, so a marker character at the end
			// of the line is copied as plain text.
			if (charred[i] == ':' && i < charred.length-1) {
				switch (charred[i+1]) {
				case '(':
				case ')':
				case 'D':
				case 'p':
				case 'P':
					
					t = t.concat(line.substring(last, i) ); 
					t = t.concat(":" + charred[i+1] + decodeString("")); 					
					last = i+2;					
					break;
				}
				if(!Label.skipFlag)continue;				
			}
			
			if (charred[i] == ';' && i < charred.length-1) {
				switch (charred[i+1]) {
				
				case ')':
					t = t.concat(line.substring(last, i) ); 
					t = t.concat(";" + charred[i+1] + decodeString("")); 					
					last = i+2;							
					break;
				}
				if(!Label.skipFlag)continue;				
			}
			
			if (charred[i] == '8' && i < charred.length-1) {
				switch (charred[i+1]) {
				
				case 'O':
				case 'o':
					t = t.concat(line.substring(last, i) ); 
					t = t.concat("8" + charred[i+1] + decodeString("")); 					
					last = i+2;							
					break;
				}
			}

			if(Label.skipFlag)break;
		}
		
		// Copies whatever follows the last marker, or the whole line when no marker was found.
		if (last < charred.length) {
			t = t.concat(line.substring(last )); 
		}
		
		return t;
	}
	
	/**
	 * Splits a line into text runs and tags. ":)" gives TAG_0, ":D" TAG_1, ":p" or ":P" TAG_2,
	 * ":(" TAG_3, ";)" TAG_4, and "8O" or "8o" TAG_5. After each marker, parsing resumes four
	 * characters after its start. For example, "hi :)xy" yields ["hi ", TAG_0] with last = 7, so
	 * nothing follows.
	 */
	private Vector splitTags(String line) {
		
		Vector v = new Vector();
		
		char[] charred = line.toCharArray();
		
		int last = 0;
		
		for (int i=0; i<charred.length; i++) { 

			if (charred[i] == ':' && i < charred.length-1) {
				switch (charred[i+1]) {
				case ')':						
					v.addElement(line.substring(last, i) ); 
					v.addElement(TAG_0);      						
					// Skips the two marker characters plus the two after them, which are assumed
					// to be the text formatLine inserted.
					last = i+4;							
					if(!Label.skipFlag)break;	
				case 'D':
					v.addElement(line.substring(last, i) ); 
					v.addElement(TAG_1);   						
					last = i+4;							
					if(!Label.skipFlag)break;	
				case 'p':
				case 'P':
					v.addElement(line.substring(last, i) ); 
					v.addElement(TAG_2);   						
					last = i+4;							
					if(!Label.skipFlag)break;	
				case '(':
					v.addElement(line.substring(last, i) ); 
					v.addElement(TAG_3);      						
					last = i+4;							
				}
				if(!Label.skipFlag)continue;				
			}
			
			if (charred[i] == ';' && i < charred.length-1) {
				switch (charred[i+1]) {
				
				case ')':
					v.addElement(line.substring(last, i) ); 
					v.addElement(TAG_4);   						
					last = i+4;							
					break;
				}
				if(!Label.skipFlag)continue;				
			}
			
			if (charred[i] == '8' && i < charred.length-1) {
				switch (charred[i+1]) {
				
				case 'O':
				case 'o':
					v.addElement(line.substring(last, i) ); 
					v.addElement(TAG_5);   						
					last = i+4;							
					break;
				}
			}

			if(Label.skipFlag)break;
		}
		
		// Appends the text after the last marker as a final String piece.
		if (last < charred.length) {
			v.addElement(line.substring(last )); 
		}
		
		return v;
	}

	
	/**
	 * Each drawString call returns the x where the next piece starts. Image pieces advance x by
	 * the bitmap width instead, so text and images sit side by side on the same baseline y.
	 */
	protected void drawLine(IndexedBitmap bitmap, String line, int y, BitmapFont font) {
		Vector v = splitTags(line);
		
		int xPos = 0;
		
		for (int i=0; i<v.size(); i++) {
			
			Object obj = v.elementAt(i); 
		
			if (obj instanceof String ) {				
				
				xPos = font.drawString(bitmap,(String)obj,xPos,y);
				
			}
			if (obj instanceof Integer) {
				IndexedBitmap part = parts[((Integer)obj).intValue()]; 
				bitmap.blit(part, xPos, y);
				xPos += part.getWidth();
			}
			
			if(Label.skipFlag)break;			
		}
	}
	

/**
 * Uses the same position-modulo-5 XOR scheme as HighlightLabel.decodeKey but with its own five
 * constants.
 */
private static String decodeString(String string) {
	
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
				c ^= 0x7a;
				break;
				case 1:
				c ^= 0x6d;
				break;
				case 2:
				c ^= 0x3d;
				break;
				case 3:
				c ^= 0x4D;
				break;
				default:
				c ^= 0x5B;
				break;
			}
			buffer[index] = c;
			index++;
			checkBounds = true;
		}
	}


}
