/*
 * A layout block at the origin that draws into a new PixelBuffer of the given size.
 */
package com.app.layout;

import java.awt.Rectangle;

public class SizedLayoutBlock extends LayoutBlock {
   public SizedLayoutBlock(int width, int height, int fillIndex) {
      super(new Rectangle(0, 0, width, height), 0, fillIndex, new PixelBuffer(width, height));
   }
}
