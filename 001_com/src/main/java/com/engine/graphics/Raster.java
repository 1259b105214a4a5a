package com.engine.graphics;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A Raster is a bitmap to draw on.  The pixels of a paletted image are
 * turned into colours as it is read.  A Raster made with a bit depth is a
 * mask (the glyphs of a font): drawn onto a colour Raster, its pixels take
 * the colour last set on that Raster.
 */
public class Raster
{
    /**
     * Checked by the drawing loops of this package.
     */
    public static boolean flag = false;
    public static boolean delta = false;

    /**
     * The pixels: colours (0 is transparent) or mask levels.
     */
    protected int[] pixels;
    protected int width;
    protected int height;
    private Palette palette;

    /**
     * The bit depth of a mask, 0 for a colour Raster.
     */
    private int depth;
    private int color;
    private Point origin = new Point(0, 0);
    private Rectangle clip;

    Raster(int width, int height)
    {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
    }

    public Raster(int width, int height, Palette palette)
    {
        this(width, height);
        this.palette = palette;
    }

    public Raster(int width, int height, int bitDepth)
    {
        this(width, height);
        depth = bitDepth;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public Palette getPalette()
    {
        return palette;
    }

    public void setColor(int rgb)
    {
        color = 0xFF000000 | rgb;
    }

    /**
     * Sets the point that drawing coordinates are relative to.
     */
    public void setOrigin(Point origin)
    {
        this.origin = origin;
    }

    public void setClip(Rectangle r)
    {
        clip = new Rectangle(0, 0, width, height).intersection(r);
    }

    private Rectangle clipOf(int x, int y, int w, int h)
    {
        if (clip == null)
            clip = new Rectangle(0, 0, width, height);
        return new Rectangle(x + origin.x, y + origin.y, w, h).intersection(clip);
    }

    public void fillRect(int x, int y, int w, int h)
    {
        Rectangle r = clipOf(x, y, w, h);
        for (int j=r.y; j<r.y+r.height; j++)
        {
            for (int i=r.x; i<r.x+r.width; i++)
                pixels[j * width + i] = color;
        }
    }

    public void drawLine(int x1, int y1, int x2, int y2)
    {
        int dx = Math.abs(x2 - x1), dy = Math.abs(y2 - y1);
        int steps = Math.max(dx, dy);
        for (int i=0; i<=steps; i++)
        {
            int x = x1 + (steps == 0 ? 0 : (x2 - x1) * i / steps);
            int y = y1 + (steps == 0 ? 0 : (y2 - y1) * i / steps);
            fillRect(x, y, 1, 1);
        }
    }

    /**
     * Draws <i>image</i> at (x, y).  Transparent pixels are skipped; a mask is
     * drawn in the current colour, or copied onto another mask.
     */
    public void drawImage(Raster image, int x, int y)
    {
        Rectangle r = clipOf(x, y, image.width, image.height);
        int sx = r.x - x - origin.x, sy = r.y - y - origin.y;
        for (int j=0; j<r.height; j++)
        {
            for (int i=0; i<r.width; i++)
            {
                int p = image.pixels[(sy + j) * image.width + sx + i];
                int t = (r.y + j) * width + r.x + i;
                if (p == 0)
                    continue;
                if (image.depth == 0 || depth != 0)
                    pixels[t] = p;
                else if (image.depth == 1 || p == 3)
                    pixels[t] = color;
                else
                    pixels[t] = blend(color, pixels[t], p * 85);
            }
        }
    }

    private static int blend(int src, int dest, int alpha)
    {
        int r = (dest >> 16 & 0xFF) + (alpha * ((src >> 16 & 0xFF) - (dest >> 16 & 0xFF)) >> 8);
        int g = (dest >> 8 & 0xFF) + (alpha * ((src >> 8 & 0xFF) - (dest >> 8 & 0xFF)) >> 8);
        int b = (dest & 0xFF) + (alpha * ((src & 0xFF) - (dest & 0xFF)) >> 8);
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    /**
     * Draws <i>frame</i> cut in three by three parts over <i>dest</i>: the
     * corners as they are, the edges and the middle repeated.
     */
    public void drawFrame(Raster frame, Rectangle dest)
    {
        int tw = frame.width / 3, th = frame.height / 3;
        if (tw == 0 || th == 0)
            return;
        Rectangle saved = clip;
        int[] xs = {dest.x, dest.x + tw, dest.x + dest.width - tw, dest.x + dest.width};
        int[] ys = {dest.y, dest.y + th, dest.y + dest.height - th, dest.y + dest.height};
        for (int i=0; i<3; i++)
        {
            for (int j=0; j<3; j++)
            {
                Raster part = frame.crop(i * tw, j * th, tw, th);
                for (int y=ys[j]; y<ys[j+1]; y+=th)
                {
                    for (int x=xs[i]; x<xs[i+1]; x+=tw)
                    {
                        setClip(new Rectangle(xs[i] + origin.x, ys[j] + origin.y, xs[i+1] - xs[i], ys[j+1] - ys[j]).intersection(saved == null ? new Rectangle(0, 0, width, height) : saved));
                        drawImage(part, x, y);
                    }
                }
            }
        }
        clip = saved;
    }

    public Raster crop(int x, int y, int w, int h)
    {
        x = Math.max(0, Math.min(x, width));
        y = Math.max(0, Math.min(y, height));
        w = Math.min(w, width - x);
        h = Math.min(h, height - y);
        Raster r = new Raster(w, h);
        r.palette = palette;
        r.depth = depth;
        for (int j=0; j<h; j++)
            System.arraycopy(pixels, (y + j) * width + x, r.pixels, j * w, w);
        return r;
    }

    public Raster copy()
    {
        return crop(0, 0, width, height);
    }

    /**
     * Reads a raster: width, height, whether it is a mask, the bit depth, an
     * offset that is not used here, then the pixels, one byte each at depth
     * 8, else packed from the highest bit.
     */
    public static Raster read(InputStream in, Palette pal) throws IOException
    {
        DataInputStream data = new DataInputStream(in);
        int w = data.readInt();
        int h = data.readInt();
        boolean mask = data.readBoolean();
        int bits = data.readByte();
        data.readInt();
        data.readInt();

        Raster r = mask ? new Raster(w, h, bits) : new Raster(w, h, pal);
        int b = 0, left = 0;
        for (int i=0; i<r.pixels.length; i++)
        {
            int value;
            if (bits == 8)
                value = data.readByte() & 0xFF;
            else
            {
                value = 0;
                for (int k=0; k<bits; k++)
                {
                    if (left == 0)
                    {
                        b = data.readUnsignedByte();
                        left = 8;
                    }
                    left--;
                    value = value << 1 | (b >> left & 1);
                }
            }
            if (mask)
                r.pixels[i] = value;
            else if (value != pal.transparentIndex)
                r.pixels[i] = 0xFF000000 | pal.colors[value];
        }
        return r;
    }
}
