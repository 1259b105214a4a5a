/*
 * Maps 24-bit RGB colors to indices of a palette of up to 256 entries, and supplies a table of
 * blended indices for pairs of entries. readFrom parses a palette from a stream and builds an
 * instance. findIndex lazily builds a 32×32×32 lookup cube, giving each cell its nearest palette
 * entry, then answers by indexing the cube with the top five bits of each channel. getBlendTable
 * either returns the fixed 2-bit table for instances made from a bit depth alone, or lazily fills
 * a 256×256 table by mixing two palette colors and mapping the mix back through findIndex.
 */
package com.lanvitec;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * ColorPalette
 *
 * @brief  ColorPalette
 */
public class ColorPalette
{
    /** default blending table for 2 bit color indices */
    public static final byte[][] DEFAULT_BLEND_TABLE = new byte[][] {{0,1,2,3},{1,2,3,3},{2,3,3,3},{3,3,3,3}};

    /**
     * When true, getBlendTable returns DEFAULT_BLEND_TABLE, whose entry [a][b] is min(a+b, 3),
     * e.g. [1][2] = 3; only the bit-depth constructor sets it.
     */
    private boolean useDefaultTable;
    private int[] palette;
    /**
     * Indexed [r>>3][g>>3][b>>3]; stays null until the first findIndex call builds it.
     */
    private byte[][][] colorCube;
    /**
     * Stays null until the first getBlendTable call on an instance built from a palette.
     */
    private byte[][] blendTable;
    private int bitDepth;
    private int colorCount;  /* number of palette entries in use */
    /**
     * readFrom maps the stream byte 0xFF to -1, meaning no transparent entry.
     */
    private int transparentIndex = -1; /* transparent color is always last */
    public static int guard;

    /**********************************************
     * ColorPalette
     *
     * @param plt
     */
    public ColorPalette(int[] plt, int colorCount, int trntIdx)
    {
        // The array is kept by reference, not copied, and buildCube rewrites entries in it when a
        // transparent index is set.
        palette = plt;

        this.colorCount = colorCount;

        useDefaultTable = false;

        // Set to 8 whatever the palette size, so palettes of 1, 2 and 4 bits read by readFrom also
        // report 8.
        bitDepth = 8;

        transparentIndex = trntIdx;
    }


    /**********************************************
     * ColorPalette
     *
     * @param bitDepth
     */
    public ColorPalette(int bitDepth)
    {
        // Leaves palette and colorCount unset, so this instance relies on the fixed blend table.
        this.bitDepth = bitDepth;

        useDefaultTable = true;
    }


    /**********************************************
     * getPalette
     *
     * @return
     */
    public int[] getPalette()
    {
        return palette;
    }


    /**********************************************
     * getBitDepth
     *
     * @return
     */
    public int getBitDepth()
    {
        return bitDepth;
    }


    /**********************************************
     * getTransparentIndex
     *
     * @return
     */
    public int getTransparentIndex()
    {
        return transparentIndex;
    }


    /**********************************************
     * findIndex
     *
     * @param color
     * @return
     */
    public byte findIndex(int color)
    {
        if(colorCube == null)
            buildCube();

        // The unsigned shifts drop the alpha byte; e.g. 0x00FF8040 selects cell [31][16][8].
        return colorCube[(color >>> 16 & 0xFF) >> 3][(color >>> 8 & 0xFF) >> 3][(color & 0xFF) >> 3];
    }


    /**********************************************
     * buildCube
     *
     */
    private void buildCube()
    {
        // With bi = 3, s = 64, o = 8 and size = 32, distance holds 32768 cells, walked r-major,
        // then g, then b, matching the cell counter below.
        final int bi = 3;

        int s = 1 << bi * 2;
        int o = 1 << bi;
        int size = (int)Math.pow(2d, 8d - bi);
        int[] distance = new int[(int)Math.pow(size, 3d)]; //best distance found so far for each cell
        colorCube = new byte[size][size][size];

        //Fill the buffer with color look up data
        int c = colorCount;
        // The last entry's color is moved into the transparent slot and the last slot is dropped
        // from the search, so the transparent color never competes for a cell.
        if (transparentIndex != -1)
        {
            c--; //exclude the transparent color
            palette[transparentIndex] = palette[colorCount-1];
            palette[colorCount-1] = 0x0; //set transparent color to last index
        }
        for (int i = 0; i < c; i++)
        {
            //Palette color
            int r = palette[i] >>> 16 & 0xFF;
            int g = palette[i] >>> 8 & 0xFF;
            int b = palette[i] & 0xFF;

            //Offset of the palette color from the centre of the first cell
            int rx = r - (o / 2);
            int gx = g - (o / 2);
            int bx = b - (o / 2);

            // Squared distance from the color to the centre (4,4,4) of cell 0; e.g. r = 100 gives
            // rx = 96 and an r term of 9216.
            int dx = rx * rx + gx * gx + bx * bx; //Distance

            //increment variables with single operations
            int di = s - (r << bi);
            // Each step along an axis moves the cell centre by 8, changing the squared term by
            // 128·I + 128 − 16·r; ddr starts at 2·di = 128 − 16r and grows by s + s = 128 per
            // step. For r = 100: 9216 + (128 − 1600) = 7744 = 88², the term for cell 1, which is
            // centred at 12.
            int dg = s - (g << bi);
            int db = s - (b << bi);

            int cell = 0;

            //for each of the R, G and B axes
            for (int I = 0, ddr = 2 * di; I < size; dx += ddr, ddr += (s + s), I++)
            {
                int dxg = dx;
                for (int g0 = 0, ddg = 2 * dg; g0 < size; dxg += ddg, ddg += (s + s), g0++)
                {
                    int dxb = dxg;
                    for (int b0 = 0, ddb = 2 * db; b0 < size; dxb += ddb, ddb += (s + s), b0++, cell++)
                        //figure out the colormap index for this value
                        //if this color space is unmapped, or if new distance is smaller than previous, remap it
                        if (i == 0 || distance[cell] > dxb)
                        {
                            // The first entry seeds every cell so each holds a valid index; later
                            // entries take a cell only when strictly closer, so ties keep the
                            // lower index.
                            distance[cell] = dxb;
                            // Indices above 127 are stored as negative bytes, so callers mask with
                            // 0xFF to recover them.
                            colorCube[I][g0][b0] = (byte)i;
                        }
                }
            }
        }

        //set transparent color data
        if (transparentIndex != -1)
        {
            // Puts the last color back in its own slot and zeroes the transparent slot; cells that
            // chose the moved color pointed at transparentIndex and are redirected to the last
            // index.
            palette[colorCount-1] = palette[transparentIndex];
            palette[transparentIndex] = 0x0;

            for (int x=0; x<size; x++)
                for (int y=0; y<size; y++)
                    for (int z=0; z<size; z++)
                        if (colorCube[x][y][z] == (byte)transparentIndex)
                            colorCube[x][y][z] = (byte)(colorCount-1);
        }

        return;
    }


    /**********************************************
     * buildBlendTable
     *
     */
    private void buildBlendTable()
    {
        // Reads all 256 slots regardless of colorCount; slots readFrom did not fill hold zero and
        // take part like any other color.
        byte[][] blend = new byte[256][256];
        int[] ARGB = new int[256];

        for (int i=0; i<256; i++)
            ARGB[i] = palette[i];

        // Entry [i][ci] is the index nearest to one third of color i plus two thirds of color ci,
        // so the table is not symmetric; the 65536 findIndex calls build the cube first if needed.
        for (int i=0; i<256; i++)
            for (int ci=0; ci<256; ci++)
                blend[i][ci] = findIndex(blendColors(ARGB[i], ARGB[ci]));

        blendTable = blend;

        return;
    }


    /**********************************************
     * getBlendTable
     *
     * @return
     */
    public byte[][] getBlendTable()
    {
        if(useDefaultTable)
            return DEFAULT_BLEND_TABLE;

        if(blendTable == null)
            buildBlendTable();

        return blendTable;
    }


    /**********************************************
     * blendColors
     *
     * @param color1
     * @param rgbColor
     * @return
     */
    private static int blendColors(int color1, int rgbColor)
    {
        // e.g. black mixed with white gives (0 + 255·2) / 3 = 170 per channel; division truncates
        // and alpha is dropped.
        int r = ((color1 >> 16 & 0xFF) + (rgbColor >> 16 & 0xFF) * 2) / 3 & 0xFF;
        int g = ((color1 >> 8 & 0xFF) + (rgbColor >> 8 & 0xFF) * 2) / 3 & 0xFF;
        int b = ((color1 & 0xFF) + (rgbColor & 0xFF) * 2) / 3 & 0xFF;

        return r << 16 | g << 8 | b;
    }


    /**********************************************
     * readFrom
     *
     * @param rawData
     * @return
     * @throws IOException
     */
    public static ColorPalette readFrom(InputStream rawData) throws IOException
    {
        // The expected layout is one byte of bits, one byte of transparent index with 0xFF meaning
        // none, then three bytes R, G, B per color; a short stream ends in DataInputStream's
        // EOFException, and the stream is not closed here.
        DataInputStream dataIn = new DataInputStream(rawData);

        int[] palette = new int[256];

        byte bits = dataIn.readByte();

        int transparentIndex = dataIn.readUnsignedByte();
        if (transparentIndex == 0xFF)
            transparentIndex = -1;

        // Unsupported bit counts throw IllegalArgumentException rather than IOException.
        int colors = colorsForBits(bits);

        // e.g. bits 2 gives 4 colors, so a transparent byte from 4 to 254 is rejected.
        if (transparentIndex < -1 || transparentIndex >= colors)
            throw new IOException("Transparent index out of range: " + transparentIndex);

        int i=0;
        while(i < colors)
        {
            palette[i++] = (dataIn.readByte() & 0xFF) << 16
                         | (dataIn.readByte() & 0xFF) << 8
                         |  dataIn.readByte() & 0xFF;
        }

        return new ColorPalette(palette, colors, transparentIndex);
    }


    /**********************************************
     * colorsForBits
     *
     * @param bits
     * @return
     */
    static int colorsForBits(int bits)
    {
        // Only 1, 2, 4 and 8 are accepted, each mapped to 2^bits colors.
        switch(bits)
        {
            case 1:
            {
                return 2;
            }
            case 2:
            {
                return 4;
            }
            case 4:
            {
                return 16;
            }
            case 8:
            {
                return 256;
            }
            default:
            {
                throw new IllegalArgumentException(decodeString("")+bits);
            }
        }
    }


    /***********************************************************
     * decodeString 
     *
     * Utility method to decode a string
     *
     * @param  s
     *
     * @return
     *
     ***********************************************************/
    private static String decodeString(String s)
    {
        char key;
        char[] chars = s.toCharArray();

        boolean loop = (true && (chars.length != 1));

        for(int i=0, n = chars.length; loop ? (i<n) : true;)
        {
            loop = false;

            for(int j=0, m = chars.length; loop ? (j<m) : true;)
            {
                loop = true;

                // The key cycles through five characters as i advances by one per character
                // processed.
                switch(i%5)
                {
                    case 0:
                        key = ';';
                        break;
                    case 1:
                        key = 'v';
                        break;
                    case 2:
                        key = 'o';
                        break;
                    case 3:
                        key = 'V';
                        break;
                    default:
                        key = '%';
                        break;
                }

                chars[j] = (char)(chars[j++]^key);

                i++;

                if(!loop)
                    j=m;
            }

            if(loop)
                i=n;
        }

        return new String(chars);
    }
}
