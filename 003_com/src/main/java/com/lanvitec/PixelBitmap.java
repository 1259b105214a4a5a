/*
 * A true-color bitmap that keeps each pixel as an int RGB value in rgbPixels, row-major at index x
 * + y * width. Fills and blits first shift their target by translation and cut it to the clip
 * rectangle, which defaults to the whole bitmap. blit and composite choose a drawing mode, and
 * drawImageMode hands each clipped row to PixelOps. Bitmaps can be loaded from an encoded image
 * stream through the AWT toolkit and exported as a MemoryImageSource.
 */
package com.lanvitec;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A bitmap that stores one int RGB value per pixel instead of palette indices.
 */
public class PixelBitmap extends IndexedBitmap {

    private int[] rgbPixels;
    /**
     * Color used by setPixel, fillRectWithMode and the mask painting done by composite.
     */
    private int rgbColor;

    public PixelBitmap(int width, int height) {
        super(width, height);
        rgbPixels = new int[width * height];
    }

    public int[] getRgbPixels() {
        return rgbPixels;
    }

    public void setColor(int color) {
        this.rgbColor = color;
    }

    public void setPixel(int x, int y) {
        rgbPixels[x + y * width] = rgbColor;
    }

    @Override
    public void fillRectWithMode(int x, int y, int w, int h, int mode) {
        // Mode 3 draws nothing
        if (mode == 3) {
            return;
        }

        if (null == this.clip) {
            this.clip = new Rectangle(0, 0, width, height);
        }

        // The rectangle is shifted by translation before clipping. Example: with translation
        // (10,0) and the default clip of a 100x100 bitmap, a fill at (85,0,20,5) becomes
        // (95,0,20,5) and is cut to (95,0,5,5).
        Rectangle rect = new Rectangle(x + translation.x, y + translation.y, w, h).intersection(this.clip);

        if (rect.isEmpty()) {
            return;
        }

        x = rect.x;
        y = rect.y;
        w = rect.width;
        h = rect.height;

        // Further clamps to the bitmap edges for the case where the clip rectangle reaches outside
        // the bitmap.
        if (x < 0) {
            w += x;
            x = 0;
        }

        if (y < 0) {
            h += y;
            y = 0;
        }

        int x2 = x + w;
        if (x2 > width) {
            x2 = width;
        }

        int y2 = y + h;
        if (y2 > height) {
            y2 = height;
        }

        for (int py = y; py < y2; py++) {
            int i = py * width + x;
            int len = py * width + x2;
            for (int pp = i; pp < len; pp++) {
                rgbPixels[pp] = rgbColor;
            }
        }
    }

    @Override
    public void composite(IndexedBitmap bitmap, int x, int y) {
        // Only transparent bitmaps can be composited; they are drawn as a mask in the current
        // color using mode 10.
        if (!bitmap.isTransparent()) {
            throw new IllegalArgumentException(decodeString(""));
        }

        drawImageMode(bitmap, x, y, 10);
    }

    @Override
    public void blit(IndexedBitmap bitmap, int x, int y) {
        if (bitmap instanceof PixelBitmap) {
            drawImageMode(bitmap, x, y, 12);
            return;
        }
        drawImageMode(bitmap, x, y, 11);
    }

    /**
     * Mode 11 draws a palette bitmap, mode 12 copies a pixel bitmap,
     * mode 10 paints the source's mask in the current color.
     */
    private void drawImageMode(IndexedBitmap bitmap, int dx, int dy, int mode) {
        if (null == this.clip) {
            this.clip = new Rectangle(0, 0, width, height);
        }

        // The source origin moves by translation, in the same way as for fills.
        dx += +translation.x;
        dy += +translation.y;

        Rectangle rect = new Rectangle(dx, dy, bitmap.getWidth(), bitmap.getHeight());

        // Returns early when the source lies wholly outside the clip.
        if (!rect.intersects(this.clip)) {
            return;
        }

        int clippedLeft = this.clip.x;
        int clippedRight = this.clip.x + this.clip.width;
        int clippedDestX = dx;
        int startX = 0;
        int endX = bitmap.getWidth();
        int bitmapWidth = endX;
        int clippedWidth = endX;

        // For horizontal clipping, startX is the first source column used and clippedDestX is its
        // target column. Example: with a clip spanning x 0 to 100, dx -3 and a source width of 10,
        // startX is 3, the target x is 0 and the width is 7; with dx 95, the right edge cuts the
        // width to 5.
        if (dx < clippedLeft) {
            startX = clippedLeft - dx;
            clippedDestX = clippedLeft;
            clippedWidth -= (clippedLeft - dx);
        }

        if ((clippedDestX + clippedWidth) > clippedRight) {
            clippedWidth = (clippedRight - clippedDestX);
            clippedRight = clippedDestX + clippedWidth;
        }

        if (clippedWidth <= 0) {
            return;
        }

        int clippedTop = this.clip.y;
        int clippedBottom = this.clip.y + this.clip.height;
        int clippedDestY = dy;
        int startY = 0;
        int endY = bitmap.getHeight();
        int clippedHeight = endY;

        // Vertical clipping mirrors the horizontal case, with startY as the first source row used.
        if (dy < clippedTop) {
            startY = clippedTop - dy;
            clippedDestY = clippedTop;
            clippedHeight -= (clippedTop - dy);
        }

        int clippedEndY = clippedDestY + clippedHeight;
        if (clippedEndY > clippedBottom) {
            clippedHeight = (clippedBottom - clippedDestY);
            clippedEndY = clippedBottom;
        }

        if (clippedHeight <= 0) {
            return;
        }

        // py0 walks the source rows and py walks the destination rows; they advance together, so
        // source row startY lands on destination row clippedDestY.
        int py0 = startY;
        int py1 = clippedDestY;

        if (mode == 11) {
            for (int py = py1; py < clippedEndY; py++) {
                // The source offset uses the source width and the destination offset uses this
                // bitmap's width, because both arrays are row-major with different strides.
                PixelOps.drawIndexedRow(bitmap.getPixels(),
                        startX + py0 * bitmapWidth,
                        rgbPixels,
                        clippedDestX + py * this.width,
                        clippedWidth,
                        bitmap.getPalette().getTransparentIndex(),
                        bitmap.getPalette().getPalette());

                py0++;
            }
        }

        if (mode == 12) {
            for (int py = py1; py < clippedEndY; py++) {
                PixelOps.copyPixels(((PixelBitmap) bitmap).getRgbPixels(),
                        startX + py0 * bitmapWidth,
                        rgbPixels,
                        clippedDestX + py * this.width,
                        clippedWidth);

                py0++;
            }
        }

        if (mode == 10) {
            for (int py = py1; py < clippedEndY; py++) {
                PixelOps.applyMask(bitmap.getPixels(),
                        startX + py0 * bitmapWidth,
                        rgbPixels,
                        clippedDestX + py * this.width,
                        clippedWidth,
                        this.rgbColor,
                        bitmap.getPalette().getBitDepth());

                py0++;
            }
        }
    }

    @Override
    public IndexedBitmap crop(int x, int y, int w, int h) {
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        if (x > width) {
            x = width;
        }
        if (y > height) {
            y = height;
        }
        if (x + w > width) {
            w = width - x;
        }
        if (y + h > height) {
            h = height - y;
        }

        PixelBitmap rc = new PixelBitmap(w, h);

        int rows = h;
        int start = x + y * width;
        int rc_index = 0;

        for (int row = 0; row < rows; row++) {
            System.arraycopy(rgbPixels, start, rc.rgbPixels, rc_index, w);
            start += width;
            rc_index += w;
        }

        return rc;
    }

    public MemoryImageSource toImageSource() {
        // The masks pick the red, green and blue bytes from each int. The alpha mask is 0, so the
        // top byte is ignored and the image has no alpha.
        DirectColorModel colorModel = new DirectColorModel(32, 0x00FF0000, 0x0000FF00, 0x000000FF, 0);
        return new MemoryImageSource(width, height, colorModel, rgbPixels, 0, width);
    }

    public static PixelBitmap readBitmap(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        // Reads the whole stream into memory byte by byte, because the toolkit creates the image
        // from a byte array.
        for (int c = is.read(); c != -1; c = is.read()) {
            bos.write(c);
        }

        byte[] arr = bos.toByteArray();

        Image image = Toolkit.getDefaultToolkit().createImage(arr);
        // MediaTracker needs a component, so a new Panel is used for it; waitForAll then blocks
        // until the image has finished loading.
        MediaTracker mediaTracker = new MediaTracker(new Panel());
        mediaTracker.addImage(image, 0);

        try {
            mediaTracker.waitForAll();
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns null, so callers must handle a null result.
            Thread.currentThread().interrupt();
            return null;
        }

        Renderer renderer = new Renderer();

        try {
            // The cast only succeeds when the renderer returns a PixelBitmap for depth 32.
            IndexedBitmap rc = renderer.createBitmap(image, 32, null);
            return (PixelBitmap) rc;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        return null;
    }

    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        int pos = 0;
        int checkEnd = len == 1 ? 0 : 1;

        while (true) {
            if (checkEnd != 0) {
                if (pos >= len) {
                    return new String(chars);
                }
                checkEnd = 0;
                continue;
            }
            char[] r = chars;
            int k = pos;
            while (true) {
                char v = r[k];
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 101;
                        break;
                    case 1:
                        key = 120;
                        break;
                    case 2:
                        key = 20;
                        break;
                    case 3:
                        key = 95;
                        break;
                    default:
                        key = 27;
                        break;
                }
                r[k] = (char) (v ^ key);
                pos++;
                if (len != 0) {
                    checkEnd = 1;
                    break;
                }
                r = chars;
                k = len;
            }
        }
    }
}
