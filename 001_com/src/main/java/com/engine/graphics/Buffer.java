package com.engine.graphics;

import java.awt.image.BufferedImage;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * A Buffer is a full colour Raster that can be shown on screen.
 */
public class Buffer extends Raster
{
    public Buffer(int width, int height)
    {
        super(width, height);
    }

    /**
     * Returns an image source that shows the pixels of this Buffer.
     */
    public MemoryImageSource toImageSource()
    {
        return new MemoryImageSource(width, height, new DirectColorModel(32, 0xFF0000, 0xFF00, 0xFF), pixels, 0, width);
    }

    /**
     * Reads an image file (PNG, GIF or JPEG).
     */
    public static Raster load(InputStream in) throws IOException
    {
        BufferedImage image = ImageIO.read(in);
        if (image == null)
            throw new IOException();

        Buffer b = new Buffer(image.getWidth(), image.getHeight());
        for (int j=0; j<b.height; j++)
        {
            for (int i=0; i<b.width; i++)
            {
                int argb = image.getRGB(i, j);
                b.pixels[j * b.width + i] = argb >>> 24 < 128 ? 0 : argb | 0xFF000000;
            }
        }
        return b;
    }
}
