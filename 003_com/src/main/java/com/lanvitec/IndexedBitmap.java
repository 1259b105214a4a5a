/*
 * Keeps a canvas as one byte per pixel, each byte a palette index, and draws into it with lines,
 * filled rectangles, copies from other bitmaps, tiling and nine-slice frames. Drawing calls add
 * the current translation and limit writes to the clip rectangle; a null clip is replaced by the
 * full bitmap bounds on first use, and tile narrows it and then restores it. Lines are clipped
 * with Cohen-Sutherland in float and then plotted with Bresenham through setPixel, while copies go
 * through blitRegion, which trims the source to the clip and hands each row to RowOps. read builds
 * a bitmap from a stream, unpacking bit-packed pixels.
 */
package com.lanvitec;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class IndexedBitmap {

    /**
     * The palette to use when creating the image.
     */
    private ColorPalette palette;

    /**
     * All color values will be interpreted as a reference to the palette.
     */
    private byte color = 0;

    /**
     * Whether or not this bitmap will have alpha enabled.
     */
    private boolean transparent = false;
    /**
     * What the bitmap will draw to.
     */
    private byte[] pixels;

    /**
     * Also the row stride of pixels: pixel (x, y) lives at y * width + x.
     */
    protected int width;

    protected int height;

    /**
     * Filled in by read from the stream and used by blitWithOffset as the place to draw this
     * bitmap.
     */
    protected int offsetX = 0;

    protected int offsetY = 0;

    /**
     * Added to coordinates by drawLine, fillRectWithMode, blitRegion and tile, but not by
     * setPixel.
     */
    protected Point translation = new Point(0,0);

    /**
     * Kept inside the bitmap bounds when set through setClip; null means the whole bitmap.
     */
    protected Rectangle clip;
    public static int guard;

    /**
     * Leaves pixels and palette null, and blit rejects a source whose pixels are null.
     */
    IndexedBitmap(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public IndexedBitmap(int width, int height, ColorPalette palette) {
        this.width = width;
        this.height = height;
        allocate(width, height);
        this.palette = palette;
    }

    /**
     * Builds its own palette from the bit depth and marks the bitmap transparent; depths above 2
     * are rejected.
     */
    public IndexedBitmap(int width, int height, int bitDepth) {
        if (bitDepth > 2)
            throw new IllegalArgumentException(xorText(""));

        allocate(width, height);
        this.palette = new ColorPalette(bitDepth);
        transparent = true;
    }

    public boolean isTransparent() {
        return transparent;
    }

    /**
     * Stores the given Point itself, so later changes to it move every later drawing call.
     */
    public void setTranslation(Point p) {
        this.translation = p;
    }

    /**
     * Intersecting with the bitmap bounds keeps the clip inside the pixel array: r = (-5,-5,20,20)
     * on a 10x10 bitmap becomes (0,0,10,10).
     */
    public void setClip(Rectangle r) {
        this.clip = new Rectangle(0, 0, width, height).intersection(r);
    }

    private void allocate(int width, int height) {
        this.pixels = new byte[width * height];
        this.width = width;
        this.height = height;
    }

    public ColorPalette getPalette() {
        return palette;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getPixels() {
        return pixels;
    }

    /**
     * Turns the color into a palette index once, so the drawing loops only copy bytes; transparent
     * bitmaps refuse it.
     */
    public void setColor(int color) {
        if (transparent)
            throw new IllegalArgumentException(xorText(""));

        this.color = palette.findIndex(color);
    }


    /**
     * No translation, clipping or bounds check: an out-of-range point throws from the array
     * access, so plotLine relies on drawLine having clipped first.
     */
    public void setPixel(int x, int y) {
        pixels[y * width + x] = color;
    }


    /**
     * Draw a dot using the specified radius.
     */
    public void drawDot(int x, int y, int r) {
        // Fills a square of side 2r whose top-left is (x-r, y-r): x=10, r=3 covers columns 7 to
        // 12.
        fillRect(x - r, y - r, r * 2, r * 2);
    }

    /**
     * Translates both endpoints, clips the segment to the clip rectangle and plots whatever is
     * left.
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        // first translate it
        int tX = this.translation.x;
        int tY = this.translation.y;
       x1 += tX;
       y1 += tY;
       x2 += tX;
       y2 += tY;

       float Qx1 = x1;
       float Qy1 = y1;
       float Qx2 = x2;
       float Qy2 = y2;


       //Sutherland-Cohen algorithm
       boolean accept;
  
       if (clip == null)
           clip = new Rectangle(0, 0, width, height);

       // The clip's far edges are inclusive here: a clip of (0,0,100,50) gives xmax 99 and ymax
       // 49.
       float xmax = clip.x + clip.width - 1;
       float ymax = clip.y + clip.height - 1;
       float xmin = clip.x;
       float ymin = clip.y;


       //trivially reject lines lying entirely on one side of the window

       if (Qx1 < xmin && Qx2 < xmin)      //out to the left of window
          return;
       if (Qx1 > xmax && Qx2 > xmax)      //out to the right of window
          return;
       if (Qy1 < ymin && Qy2 < ymin)      //out to the top of window
          return;
       if (Qy1 > ymax && Qy2 > ymax)      //out to the bottom of window
          return;

        // Bit 8 is left, 4 right, 2 above and 1 below; zero means the point is inside.
        int out1 = computeOutcode(Qx1, Qy1, xmin, xmax, ymin, ymax);
        int out2 = computeOutcode(Qx2, Qy2, xmin, xmax, ymin, ymax);


        for(;;)
        {
            // Both codes zero: both endpoints are inside, so the segment needs no more cutting.
            if(!((out1|out2) != 0))
            {
                //accept the line
                accept = true;
                break;
            } else if((out1&out2) != 0)
            {
                // A bit shared by both codes means both endpoints lie beyond the same edge, so no
                // part of the segment is visible.
                return;
            } else {
                // subdivide line
                float x,y,dx,dy;
                float baseX, baseY;
                int out_out;

                // Recomputed on every pass because one endpoint moves each time.
                dx = Qx2 - Qx1;
                dy = Qy2 - Qy1;

                // At least one endpoint is outside the clip rectangle;
                // pick it.
                if(out1 != 0) {
                    out_out = out1;
                    baseX = Qx1;
                    baseY = Qy1;
                } else {
                    out_out = out2;
                    baseX = Qx2;
                    baseY = Qy2;
                }

                // The order we use is First left or right, then
                // top or bottom.

                if ((out_out & 8) == 8)
                {

                        // divide line at left edge
                    y = baseY + (xmin - baseX) * dy / dx;
                    // Dividing by dx is sound here: the other endpoint is not left of xmin, so the
                    // x values differ. From (-10,5) to (10,15) with xmin 0, y = 5 + 10 * 10 / 20 =
                    // 10.
                    x = xmin;
                } else if ((out_out & 4) == 4)
                {

                        // divide line at right edge
                    y = baseY + (xmax - baseX) * dy / dx;
                    x = xmax;
                } else if ((out_out & 2) == 2)
                {

                        // divide line at top edge
                    x = baseX + (ymin - baseY) * dx / dy;
                    y = ymin;
                } else
                {

                        // divide line at bottom edge
                    x = baseX + (ymax - baseY) * dx / dy;
                    y = ymax;
                }

                // out1 and out2 can't be equal and nonzero here (their AND would have returned),
                // so this picks the endpoint that was chosen above.
                if(out_out == out1)
                {
                    Qx1 = x;
                    Qy1 = y;
                    out1 = computeOutcode(Qx1, Qy1, xmin, xmax, ymin, ymax); // return CS bitmask   
                } else {
                    Qx2 = x;
                    Qy2 = y;
                    out2 = computeOutcode(Qx2, Qy2, xmin, xmax, ymin, ymax); // return CS bitmask     
                }                        
            }

        }

       // The float endpoints are truncated toward zero before plotting.
       if (accept) {
          plotLine((int)Qx1,(int)Qy1,(int)Qx2,(int)Qy2); //  drawing the line - uses Bresenham algorithm
       }


    }

    /**
     * Bresenham with a doubled integer error, one step along the major axis per pixel, both ends
     * drawn. From (0,0) to (4,2): A=8, B=4, and it sets (0,0), (1,0), (2,1), (3,1), (4,2).
     */
    private void plotLine(int x1, int y1, int x2, int y2) {
        int xbegin, ybegin, dx, dy, dxabs, dyabs;


        int x, y;
        int err;       //  error term

        xbegin = x1;
        ybegin = y1;

        dx = x2 - x1;
        dy = y2 - y1;
        dxabs = 1;
        dyabs = 1;

        if (dx < 0) {
            dxabs = -1;
            dx = -dx;

        }

        if (dy < 0) {
            dyabs = -1;
            dy = -dy;

        }

        x = xbegin;
        y = ybegin;

        // dy <= dx also takes a zero-length line, which draws a single pixel.
        if (dy <= dx) {               //slope 1 and less
            err = 0;
            int A = 2 * dx, B = 2 * dy;

            do {
                setPixel(x, y);

                if (x == x2)
                    break;

                x = x + dxabs;
                err = err + B;
                if (err > dx) {
                    y = y + dyabs;
                    err = err - A;
                }


            } while (true);
        } else {          //slope > 1
            err = 0;
            int A = 2 * dy, B = 2 * dx;
            do {
                setPixel(x, y);
                if (y == y2)
                    break;

                y = y + dyabs;
                err = err + B;
                if (err > dy) {
                    x = x + dxabs;
                    err = err - A;
                }

            } while (true);

        }
    }


    /**
     * Points on the boundary count as inside because every test is strict.
     */
    private int computeOutcode(float x, float y, float xmin, float xmax,
                               float ymin, float ymax) {
        int code = 0;

        if (x < xmin)			//to the left of rectangle
            code |= 0x08;
        if (x > xmax)		//to the right of rectangle
            code |= 0x04;

        if (y < ymin)			//above the rectangle
            code |= 0x02;
        if (y > ymax)		//below the rectangle
            code |= 0x01;

        return code;
    }


    public void fillRect(int x, int y, int width, int height) {
        fillRectWithMode(x, y, width, height, 0);
    }

    /**
     * Blending modes: 0 replaces the pixels with the current color, 1 and 2 look the
     * result up in the palette's blend table (existing pixel first, or color first),
     * 3 draws nothing.
     */
    public void fillRectWithMode(int x, int y, int width, int height, int blendingMode) {
        // Mode 3 returns before the clip and the blend table are touched.
        if(blendingMode == 3)
            return;

        if (clip == null)
            clip = new Rectangle(0, 0, this.width, this.height);

        // The requested area is moved by the translation before clipping, like the other drawing
        // calls.
        Rectangle desired = new Rectangle(x + translation.x, y + translation.y, width, height);

        // clip to the affected area and screen bounds.
        // Definitely don't want to do anything if the clip is empty.
        Rectangle clipped = desired.intersection(clip);
        if (clipped.isEmpty())
            return;

        x = clipped.x;
        y = clipped.y;
        width = clipped.width;
        height = clipped.height;

        // Keeps start indexes non-negative and stops end indexes past the bitmap even if clip was
        // set without going through setClip.
        if (x < 0) {
            width += x;
            x = 0;
        }
        if (y < 0) {
            height += y;
            y = 0;
        }


        int maxX = x + width;
        if(maxX > this.width) {
            maxX = this.width;
        }

        int maxY = y + height;
        if(maxY > this.height) {
            maxY = this.height;
        }

        // The table is fetched for every mode, though only modes 1 and 2 read it.
        byte[][] blendTable = palette.getBlendTable();

        for (int j = y; j < maxY; j++) {
            int startIndex = j * this.width + x;
            int endIndex = j * this.width + maxX;

            if (blendingMode == 0) {
                for (int i = startIndex; i < endIndex; i++)
                    pixels[i] = color;
            }

            // Mode 1 looks up the table by existing pixel, then color; & 0xFF makes signed bytes
            // usable as indexes 0 to 255.
            if (blendingMode == 1) {
                for (int i = startIndex; i < endIndex; i++)
                    pixels[i] = blendTable[pixels[i] & 0xFF][color & 0xFF];
            }

            if (blendingMode == 2) {
                for (int i = startIndex; i < endIndex; i++)
                    pixels[i] = blendTable[color & 0xFF][pixels[i] & 0xFF];
            }
        }
    }

    /**
     * Needs the very same palette object, since indexes only mean the same color in the same
     * palette.
     */
    public void blit(IndexedBitmap image, int x, int y) {
        if (image.pixels == null)
            throw new RuntimeException(xorText(""));

        if (image.palette != palette)
            throw new RuntimeException(xorText(""));

        blitRegion(image, x, y, 2);
    }

    /**
     * Draws the image where its own offsets, as loaded by read, say it goes.
     */
    public void blitWithOffset(IndexedBitmap image) {
        composite(image, image.offsetX, image.offsetY);
    }

    /**
     * An opaque target blends the source with the current color. Two transparent bitmaps must
     * share a bit depth; depth 1 skips index 0, while other depths copy rows as they are with
     * color set to 3, and color is put back after.
     */
    public void composite(IndexedBitmap image, int x, int y) {
        if (!image.transparent)
            throw new IllegalArgumentException(xorText(""));

        if (!transparent) {
            blitRegion(image, x, y, 5);
            return;
        }

        if (image.getPalette().getBitDepth() != getPalette().getBitDepth())
            throw new IllegalArgumentException(xorText(""));

        if (getPalette().getBitDepth() == 1)
            blitRegion(image, x, y, 3);
        else {
            byte pc = color;
            color = 0x3;
            blitRegion(image, x, y, 4);
            color = pc;
        }
    }

    /**
     * Draw modes: 2 copies rows skipping the source palette's transparent index,
     * 3 copies rows skipping index 0, 4 copies rows as they are and 5 blends them
     * with the current color.
     */
    private void blitRegion(IndexedBitmap image, int x, int y, int drawMode) {
        // bi_x and bi_y are where copying starts inside the source, img_x and img_y where it lands
        // here. A 30-wide image at x=-10 with clip x 0 to 100 gives bi_x 10, img_x 0, bi_width 20;
        // at x=90 the width is cut to 10.
        if(clip == null)
            clip = new Rectangle(0,0,width,height);

        x += translation.x;
        y += translation.y;

        if(!new Rectangle(x,y,image.getWidth(),image.getHeight()).intersects(clip))
           return;

          int clipX = clip.x;
          int clipWidth = clip.x + clip.width;
          int bi_x = 0; //bi = buffered image
          int img_x = x;
          int bi_width = image.getWidth();
          int i_width = bi_width;
          // Local copy of this bitmap's width, used as the target row stride.
          int width = getWidth();

          if(x < clipX) {
              bi_x = clipX - x;
              img_x = clipX;
              bi_width -= (clipX - x);
          }

          if((img_x + bi_width) > clipWidth)
          {
              bi_width =  clipWidth - img_x;
          }


          if(bi_width <= 0)
              return;

          int clipY = clip.y;
          int clipHeight = clip.y + clip.height;

          int bi_y = 0;
          int img_y = y;
          int bi_height = image.getHeight();
          int i_limit;

          if(y < clipY)
          {
              bi_y = clipY - y;
              img_y = clipY;
              bi_height -= (clipY - y);
          }

          // Exclusive end row in this bitmap, reduced to the clip bottom below.
          i_limit = img_y + bi_height;

          if(i_limit > clipHeight)
          {
              bi_height -= (i_limit - clipHeight);
              i_limit = clipHeight;
          }

          if(bi_height <= 0)
              return;

        byte[] imageData = image.pixels;

        if (drawMode == 5) {
            for (int j = img_y, g_y = bi_y; j < i_limit; j++, g_y++) {
                // The source stride is its own width, so a source narrower or wider than this
                // bitmap still reads the right rows.
                int rowStart = ((i_width * g_y) + bi_x);
                int targetIndex  = (width * j) + img_x;

                // Only 2-bit sources get the palette's blend table; others pass null.
                if (image.getPalette().getBitDepth() == 2) {
                    RowOps.blendRow(imageData, rowStart, pixels, targetIndex, bi_width,
                            palette.getBlendTable(), color);
                } else {
                    RowOps.blendRow(imageData, rowStart, pixels, targetIndex, bi_width, null, color);
                }
            }
        } else if (drawMode == 2) {
            for (int j = img_y, g_y = bi_y; j < i_limit; j++, g_y++) {
                RowOps.copyRowKeyed(imageData, (i_width * g_y) + bi_x, pixels,
                        (width * j) + img_x, bi_width, image.getPalette().getTransparentIndex());
            }
        } else if (drawMode == 3) {
            for (int j = img_y, g_y = bi_y; j < i_limit; j++, g_y++) {
                RowOps.copyRowKeyed(imageData, (i_width * g_y) + bi_x, pixels,
                        (width * j) + img_x, bi_width, 0);
            }
        } else if (drawMode == 4) {
            for (int j = img_y, g_y = bi_y; j < i_limit; j++, g_y++) {
                RowOps.copyRow(imageData, (i_width * g_y) + bi_x, pixels,
                        (width * j) + img_x, bi_width);
            }
        }
    }

    /**
     * Cuts the source into thirds, each tile floor(size / 3); a 30x30 source gives 10x10 pieces,
     * indexed [column][row]. Corners are drawn once, edges and center are tiled to fill dest. If
     * the height is not a multiple of three, only left, middle and right strips of full height are
     * used.
     */
    public void drawNineSlice(IndexedBitmap source, Rectangle dest) {
        int tile_width = source.getWidth()/3;
        int tile_height = source.getHeight()/3;

        if(tile_height == 0 && tile_width == 0)
            return;

        boolean hasMiddle = true;

        if(tile_height == 0 || (source.getHeight() % 3) != 0)
            hasMiddle = false;

        // A source narrower than three pixels has no usable columns.
        if(tile_width == 0)
            return;

        if(hasMiddle)
        {

        //Obtain the 9 pieces

        IndexedBitmap[][] pieces = new IndexedBitmap[3][3];

        for(int i = 0; i < 3; i++) {
            for(int j = 0; j < 3; j++) {
                pieces[i][j] = source.crop(tile_width * i, tile_height * j, tile_width, tile_height);
            }
        }

        int x = dest.x;
        int y = dest.y;
        int width = dest.width;
        int height = dest.height;

        //Paint each image

        //Corners
        blit(pieces[0][0], x, y); // Top-Left
        // Right and bottom pieces sit tile_width or tile_height in from the far edge: a dest 100
        // wide puts the top-right corner at x + 90 for 10-pixel tiles.
        blit(pieces[2][0], x + width - tile_width, y); // Top-Right
        blit(pieces[0][2], x, y + height - tile_height); // Bottom-Left
        blit(pieces[2][2], x + width - tile_width, y + height - tile_height); // Bottom-Right

        //Horizontal borders

        tile(pieces[1][0], x + tile_width, y, width - 2 * tile_width, tile_height); // North
        tile(pieces[1][2], x + tile_width, y + height - tile_height, width - 2 * tile_width, tile_height); // South

        //Vertical borders
        tile(pieces[0][1], x, y + tile_height, tile_width, height - 2 * tile_height); // West
        tile(pieces[2][1], x + width - tile_width, y + tile_height, tile_width, height - 2 * tile_height); // East

        //Center
        tile(pieces[1][1], x + tile_width, y + tile_height, width - 2 * tile_width, height - 2 * tile_height);
        }
        else  //Will only divide in 3 pieces
        {
        IndexedBitmap[] bitmaps;

        bitmaps = new IndexedBitmap[3]; //left, middle and right

        for (int i = 0; i < 3; i++) {
            bitmaps[i] = source.crop(tile_width * i, 0, tile_width, source.getHeight());
        }

         //Draw each bitmap
        blit(bitmaps[0], dest.x, dest.y);        // Draw the left part
        // The middle strip is tiled over the space between the two end strips, dest.width minus
        // two tiles.
        blit(bitmaps[2], dest.x + dest.width - tile_width, dest.y); // Draw the right part
        tile(bitmaps[1], dest.x + tile_width, dest.y, dest.width - tile_width * 2, dest.height); // Fill in intermediate space
        }
    }


    /**
     * Narrows the clip to the target area so the last copies in each row and column are cut off,
     * steps by the image size, then restores the clip. Filling width 25 with a 10-wide image blits
     * at x, x+10 and x+20, the last cut to 5 columns.
     */
    public void tile(IndexedBitmap image, int x, int y, int width, int height) {
        if (clip == null)
            clip = new Rectangle(0, 0, this.width, this.height);

        Rectangle previousClip = clip;
        // The target rectangle is translated to match the clip, while the blit calls below take
        // untranslated positions since blitRegion translates them itself.
        setClip(previousClip.intersection(new Rectangle(x + translation.x, y + translation.y, width, height)));

        int scount = image.getHeight();
        int maxY = y + height;

        int xcount = image.getWidth();
        int maxX = x + width;

        for (int j = y; j < maxY; j += scount) {
            for (int i = x; i < maxX; i += xcount) {
                blit(image, i, j);
            }
        }

        setClip(previousClip);
    }

    /**
     * Clamps the rectangle into the bitmap and copies it row by row into a new bitmap of the same
     * kind. crop(5, 5, 10, 10) on an 8x8 bitmap copies a 3x3 block.
     */
    public IndexedBitmap crop(int x, int y, int w, int h) {
        if (x < 0) x = 0;
        if (y < 0) y = 0;
        if (x > width) x = width;
        if (y > height) y = height;
        if (x + w > width) w = width - x;
        if (y + h > height) h = height - y;

         IndexedBitmap newImage;

        if (transparent)
            newImage = new IndexedBitmap(w, h, palette.getBitDepth());
        else
            newImage = new IndexedBitmap(w, h, palette);

        // Source row starts move by this bitmap's width, target ones by w.
        int leftIndex = x + y * width;
        int targetIndex = 0;

        // Insert the sub-range of pixels we just took.
        for (int j = 0; j < h; j++) {
            System.arraycopy(pixels, leftIndex, newImage.pixels, targetIndex, w);
            leftIndex += width;
            targetIndex += w;
        }

        return newImage;
    }

    /**
     * Stream layout: int width, int height, boolean transparent, byte depth, int offsetX, int
     * offsetY, then the pixels. Depth 8 is one byte per pixel; other depths pack depth bits per
     * pixel.
     */
    public static IndexedBitmap read(InputStream stream, ColorPalette compatible) throws IOException {
        DataInputStream dais = new DataInputStream(stream);

        int width = dais.readInt();
        int height = dais.readInt();
        // Checking the product as a long keeps width * height from overflowing before the array is
        // allocated.
        if (width < 0 || height < 0 || (long) width * height > Integer.MAX_VALUE)
            throw new IOException("Invalid bitmap dimensions: " + width + "x" + height);
        boolean transparent = dais.readBoolean();
        byte depth = dais.readByte();


        IndexedBitmap image; //  The loaded image

        // A transparent bitmap builds its palette from the stored depth; otherwise the given
        // palette is used.
        if (transparent)
            image = new IndexedBitmap(width, height, depth);
        else
            image = new IndexedBitmap(width, height, compatible);

        image.offsetX = dais.readInt();
        image.offsetY = dais.readInt();

        if (depth == 8) {
            for (int i = 0; i < image.pixels.length; i++)
                image.pixels[i] = dais.readByte();
        } else {
            // Pixels are packed most significant bit first, continuing across byte boundaries.
            int mask = 128;
            int extracted = 0;

            for (int i = 0; i < image.pixels.length; i++) {
                int value = 0;

                // Takes depth bits, the highest first. At depth 2 the byte 10110100 gives pixels
                // 2, 3, 1, 0.
                for (int j = 1 << (depth - 1); j > 0; j >>= 1){
                    if (mask == 128) // start of a new byte
                        extracted = dais.readUnsignedByte();

                    if ((extracted & mask) != 0)
                        value |= j;

                    mask >>= 1;
                    if (mask == 0)
                        mask = 128;
                }

                image.pixels[i] = (byte) value;
            }
        }

        // Sets the flag from the stream on the returned bitmap.
        image.transparent = transparent;
        return image;
    }


    /**
     * Decodes a string XOR-ed with a repeating five-value key.
     */
    private static String xorText(String s) {
        // XORs each character with a key picked by its position modulo 5; doing it twice gives
        // back the input.
        char[] ca = s.toCharArray();

        int i = 0;
        // The guard keeps the loop from running on an empty string.
        if (i < ca.length) do {
            int key;
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 17;
                    break;
                default:
                    key = 104;
                    break;
            }
            ca[i] ^= (char) key;
            i++;
        } while (i < ca.length);

        return new String(ca);
    }
}
