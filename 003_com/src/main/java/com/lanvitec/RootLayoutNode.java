/*
 * A layout node at the origin on layer 0 whose canvas is a full-size PixelBitmap.
 */
package com.lanvitec;

import java.awt.Rectangle;

public class RootLayoutNode extends LayoutNode {

	public RootLayoutNode(int width, int height, int fillColor) {
		super(new Rectangle(0, 0, width, height), 0, fillColor,
			new PixelBitmap(width, height));
	}
	
}
