/*
 * Extends StreamLoader so that getRaster loads entries of type -7 itself, as a Buffer read from
 * the cached entry stream, and hands every other type to the superclass. An IOException during
 * that load is printed through log and the caller gets null.
 */
package com.engine.resource;

import com.engine.graphics.Buffer;
import com.engine.graphics.Raster;

import java.io.IOException;
import java.io.InputStream;

/**
 * A StreamLoader which also reads Buffer rasters from entries of type -7.
 */
public class FancyLoader extends StreamLoader
{
    public FancyLoader(InputStream s)
    {
        super(s);
    }

    public Raster getRaster(int index)
    {
        // The argument is a stream key, not a position: indexOf maps it to a slot, throwing
        // IllegalArgumentException if unmapped, before typeOf reads that slot's type.
        short type = typeOf(indexOf((short)index));

        if (type == -7)
        {
            log(decode(""));
            try {
                // openStream resets the cached byte stream, so repeated calls each read the entry
                // from its start.
                return Buffer.load(openStream((short)index));
            }
            catch (IOException e)
            {
                log(decode("")+e);
            }

            return null;
        }

        // The superclass path also looks up a palette for the same key before reading.
        return super.getRaster(index);
    }


    /**
     * Uses System.out to print out the string passed in.
     **/
    private void log(String s)
    {
        System.out.println(decode("")+s);
    }

    /**
     * Decodes an encoded string literal.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int i = 0;
        if (i < chars.length) do
        {
            int key;
            // Each character is XORed with a key chosen by its position modulo 5, so the key
            // sequence repeats every five characters.
            switch (i % 5)
            {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 71;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        while (i < chars.length);
        return new String(chars);
    }
}
