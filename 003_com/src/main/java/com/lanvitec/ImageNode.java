/*
 * A scene node that draws one bitmap, sized from that bitmap and placed at the given position.
 * Transparent bitmaps go through the target's color-and-offset path, and all others are blitted at
 * 0,0.
 */
package com.lanvitec;

import java.awt.Rectangle;

public class ImageNode extends SceneNode {

    private IndexedBitmap image;
    private int alpha;

    public ImageNode(IndexedBitmap image, int x, int y, int zOrder) {
        super(new Rectangle(x, y, image.getWidth(), image.getHeight()), zOrder);
        this.image = image;
    }

    public void draw(IndexedBitmap target) {
        if (this.image.isTransparent()) {
            target.setColor(alpha);
            target.blitWithOffset(this.image);
        } else {
            target.blit(this.image, 0, 0);
        }
    }
}
