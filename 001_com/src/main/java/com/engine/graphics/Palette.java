package com.engine.graphics;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A Palette holds the colours that the pixels of a paletted Raster refer to.
 */
public class Palette
{
    /**
     * The colours, as RGB values.
     */
    int[] colors;

    /**
     * The index of the transparent colour, or -1 for none.
     */
    int transparentIndex;

    /**
     * Reads a palette: the bits per pixel, the transparent index, then
     * three bytes (red, green, blue) for each colour.
     */
    public static Palette load(InputStream in) throws IOException
    {
        DataInputStream data = new DataInputStream(in);
        Palette pal = new Palette();
        int count = 1 << data.readByte();
        pal.transparentIndex = data.readUnsignedByte();
        if (pal.transparentIndex == 0xFF)
            pal.transparentIndex = -1;
        pal.colors = new int[256];
        for (int i=0; i<count; i++)
        {
            pal.colors[i] = (data.readByte() & 0xFF) << 16 | (data.readByte() & 0xFF) << 8 | data.readByte() & 0xFF;
        }
        return pal;
    }
}
