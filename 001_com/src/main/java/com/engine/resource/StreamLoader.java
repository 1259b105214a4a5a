package com.engine.resource;

import com.engine.graphics.Bitmap;
import com.engine.graphics.Palette;
import com.engine.graphics.Raster;
import engine.core.Flags;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * A StreamLoader provides a mechanism for loading resources from a resource
 * file.  A resource file is a concatenation of resources which can
 * be read from a single stream.  StreamLoader provides access to the
 * streams via an associated character key.
 * </p>To create the StreamLoader: <code><pre>
 *
 * File file = new File("example.rsc");
 * FileInputStream stream = new FileInputStream(file);
 * StreamLoader loader = new StreamLoader(stream);
 * loader.start();
 * </pre></code>
 * The progress of the download can be watched using a combination of
 * {@link #getProgress} and {@link #isLoaded}.  Once the resource has loaded,
 * a resource can be extracted via a call to {@link #getRaster}.
 */
public class StreamLoader implements Runnable
{
    /**
     * The cached data of each stream.
     */
    private Vector cachedStreams;

    /**
     * The index character associated with each stream.  The identity of
     * the stream is determined via a call to {@link #openStream} with
     * the associated character key.
     */
    private Vector charCodes;

    /**
     * The type of each stream.
     */
    private Vector charTypes;

    /**
     * The number of bytes associated with each stream.
     */
    private Vector sizes;

    /**
     * Used as a cache to store the palettes associated with paletted
     * resources.
     */
    private Vector entries;

    /**
     * The input stream associated with the resource file.
     */
    private InputStream input;


    /**
     * The data stream reading the input.
     */
    private DataInputStream dataIn;

    /**
     * The stream that will be used to load the entries. Differs from
     * dataIn if the file is compressed.
     */
    private DataInputStream activeIn;

    /**
     * The hashtable which maps a stream key to its index in the cache.
     */
    private Hashtable indexMap;

    /**
     * The total number of bytes in the file.
     */
    private int totalSize;

    /**
     * The total number of bytes which have been read so far.
     */
    private int bytesRead = 0;

    /**
     * True if the stream has successfully loaded.
     */
    private volatile boolean loaded = false;

    /**
     * True if an IO or runtime exception was encountered during loading.
     */
    private volatile boolean failed = false;

    /**
     * Set if the loading stream has been explicitly aborted.
     */
    private boolean aborted = false;

    public static boolean debugMode = false;



    /**
     * Construct a new StreamLoader to read an incoming stream.  This
     * call will create the internal cache.  No data is read until
     * {@link #start} is called.
     * @param s the stream to be read by the StreamLoader.
     */
    public StreamLoader(InputStream s)
    {
        boolean debug = debugMode;
        this.input = s;
        this.dataIn = new DataInputStream(this.input);

        // initialise the containers

        indexMap = new Hashtable();
        cachedStreams = new Vector();
        charCodes     = new Vector();
        charTypes     = new Vector();
        sizes         = new Vector();
        entries       = new Vector();

        if (debug) Flags.active = !Flags.active;
    }


    /**
     * Reads the header of the file, then reads the entries in a
     * secondary thread.
     */
    public void start() throws IOException
    {
        readHeader();

        // create a thread so the entries can
        // be read in the background

        new Thread(this).start();
    }


    /**
     * Starts reading in the background thread.
     */
    public void run()
    {
        try {
            readEntries();
        } catch (Exception e) {
            e.printStackTrace();
            failed = true;
        }
    }



    /**
     * Reads the header block from the resource file.
     */
    private void readHeader() throws IOException
    {
        boolean debug = debugMode;

        if (this.dataIn.readByte() != (byte)'P')
            throw new IOException(decode(""));
        else if (this.dataIn.readByte() != (byte)'o')
            throw new IOException(decode(""));
        else if (this.dataIn.readByte() != (byte)'g')
            throw new IOException(decode(""));
        else if (this.dataIn.readByte() != (byte)'R')
            throw new IOException(decode(""));
        else if (this.dataIn.readByte() != (byte)1)
            throw new IOException(decode(""));

        byte mode = this.dataIn.readByte();
        selectStream:
        {
            if (mode == 0)
            {
                this.activeIn = this.dataIn;
                if (!debug) break selectStream;
            }
            if (mode == 1)
            {
                // uncompress it
                GZIPInputStream gis = null;
                try
                {
                    gis = new GZIPInputStream(this.input);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    throw e;
                }
                this.activeIn = new DataInputStream(gis);
                if (!debug) break selectStream;
            }
            throw new IOException(decode(""));
        }
        // get the total number of
        // entries in the table of contents
        short entryCount = this.activeIn.readShort();
        this.totalSize = 8 + (8*entryCount);

        for (int i=0; i<entryCount; i++)
        {
            short charCode   = this.activeIn.readShort();
            short strmType   = this.activeIn.readShort();
            int   strmSize   = this.activeIn.readInt();
            charCodes.addElement(new Character((char)charCode));
            charTypes.addElement(new Character((char)strmType));
            sizes.addElement(new Integer(strmSize));
            cachedStreams.addElement(null);

            indexMap.put(charCodes.elementAt(i), new Character((char)i));

            totalSize += ((Integer)sizes.elementAt(i)).intValue();
            if (debug) break;
        }

        bytesRead = 8 + (8 * entryCount);
    }

    /**
     * Reads all of the entries in the cache into memory.  If a paletted
     * resource is encountered, the palette will also be loaded.
     */
    private void readEntries() throws IOException
    {
        boolean debug = debugMode;
        for (int i=0; i<charCodes.size(); i++)
        {
            if (this.aborted)
                // process has been aborted
                throw new IOException(decode(""));

            // check for a palette
            if (typeOf((short)i) == -2)
            {
                short colRedir = this.activeIn.readShort();

                if (colRedir != -1)
                {
                    entries.addElement(entries.elementAt(colRedir));
                }

                if (colRedir == -1 || debug)
                {
                    entries.addElement(null);

                    if (debug) entries.addElement(null);
                }
            }
            else
            {
                entries.addElement(null);
            }

            // read the data for each entry
            int size = ((Integer)sizes.elementAt(i)).intValue();
            ByteArrayOutputStream strm = new ByteArrayOutputStream();
            if (size > 0)
                strm.write(this.activeIn.readUnsignedByte());
            for (int j=1; j<size; j++)
            {
                if (this.aborted)
                    // process has been aborted
                    throw new IOException(decode(""));

                strm.write(this.activeIn.readUnsignedByte());
                if (debug) break;
            }

            storeEntry(new ByteArrayInputStream(strm.toByteArray()), i);

            // add the number of bytes which
            // have been read

            addBytesRead(((Integer)sizes.elementAt(i)).intValue());
            if (debug) break;
        }

        this.loaded = true;
    }



    private synchronized void addBytesRead(int bytes)
    {
        this.bytesRead += bytes;
    }


    /**
     * Create the cache entry for the specified byte array.  Entries of
     * type -3 also have their palette (and an optional blend table) read
     * into the palette cache.
     * @param in the ByteArrayInputStream to the cached entity.
     * @param i the index of the entry in the list.
     */
    private void storeEntry(ByteArrayInputStream in, int i) throws IOException
    {
        cachedStreams.setElementAt(in, i);

        if (typeOf((short)i) == -3)
        {
            Palette pal = readPalette(in);

            if (in.read() == 1)
            {
                System.out.println(decode(""));
                byte[][] table = readTable(in);

                Vector vec = new Vector();
                vec.addElement(pal);
                vec.addElement(table);

                entries.setElementAt(vec, i);

                if (!debugMode) return;
            }

            entries.setElementAt(pal, i);
        }
    }

    /**
     * Reads the color table from the stream.
     * @param in the InputStream containing the color table data.
     * @return the blend table described by the stream.
     */
    private byte[][] readTable(InputStream in) throws IOException
    {
        boolean debug = debugMode;
        byte[][] table = new byte[256][256];

        DataInputStream data = new DataInputStream(in);
        for (int i=0; i<256; i++)
        {
            for (int j=0; j<256; j++)
            {
                table[j][i] = data.readByte();
                if (debug) break;
            }
            if (debug) break;
        }

        return table;
    }

    /**
     * Reads a palette from the stream.
     * @param in the InputStream containing the palette data.
     * @return the palette described by the stream.
     */
    private Palette readPalette(InputStream in) throws IOException
    {
        return Palette.load(in);
    }


    /**
     * Returns the fraction of the input stream which has been read.
     */
    public double getProgress()
    {
        return (double)this.bytesRead / totalSize;
    }

    /**
     * Returns true if file is done loading, false otherwise.
     */
    public boolean isLoaded()
    {
        return this.loaded;
    }

    /**
     * Returns true if a fatal IO or runtime exception was encountered during loading.
     */
    public boolean isFailed()
    {
        return failed;
    }


    /**
     * Determines whether the resource has the specified char <i>code</i>.
     * If the StreamLoader contains the code, it is guaranteeed to return
     * a valid result to {@link #openStream} for the <i>code</i>.
     * @param code the key to search for.
     * @return true if the specified <i>code</i> is present.
     */
    public boolean hasCode(short code)
    {
        return (indexMap.get(new Character((char)code)) != null);
    }

    /**
     * Returns the index of the stream which has the specificied <i>code</i>.
     * @param charCode the key of the stream to return.
     * @return the index of the stream.
     * @throws IllegalArgumentException if the key <i>charCode</i> has not been mapped.
     */
    protected short indexOf(short charCode)
    {
        boolean debug = debugMode;
        if (!hasCode(charCode))
            throw new IllegalArgumentException(decode("")+charCode);

        Character e = (Character)indexMap.get(new Character((char)charCode));
        if (e != null)
        {
            short retVal = (short)e.charValue();
            if (Flags.active) debugMode = !debug;
            return retVal;
        }
        else
            return -1;
    }

    /**
     * Returns the type of the stream which is stored at the specified
     * <i>index</i>.
     */
    protected short typeOf(short index)
    {
        return (short)((Character)charTypes.elementAt(index)).charValue();
    }

    /**
     * Returns an InputStream for the specified <i>charCode</i>, reset to
     * its start.
     * @param charCode the key of the stream to open.
     * @return the InputStream.
     * @throws IllegalArgumentException if the key <i>charCode</i> has not been mapped.
     */
    protected InputStream openStream(short charCode)
    {
        short index = indexOf(charCode);

        ByteArrayInputStream str = (ByteArrayInputStream)cachedStreams.elementAt(index);
        str.reset();

        return str;
    }


    /**
     * Fetches the palette at the entry at the specified <i>index</i>.
     */
    private Palette paletteAt(short index)
    {
        if ((typeOf(index) != -2)
                && (typeOf(index) != -3))
            throw new IllegalArgumentException(decode("")+index);

        Object obj = entries.elementAt(index);

        if (obj instanceof Palette)
            return (Palette)obj;
        else if (obj instanceof Vector)
        {
            obj = ((Vector)obj).elementAt(0);
            if (obj instanceof Palette)
                return (Palette)obj;
        }

        return null;
    }

    public Bitmap getBitmap(int index)
    {
        InputStream in = openStream((short)index);

        return Bitmap.load(in);
    }




    /**
     * Fetches the palette for the specified <i>charCode</i>.
     */
    private Palette paletteOf(int index)
    {
        return paletteAt(indexOf((short)index));
    }

    /**
     * Fetches the palette for the specified <i>charCode</i>.
     */
    public Palette paletteFor(int index)
    {
        return paletteAt(indexOf((short)index));
    }


    /**
     * Fetches the image for the specified <i>charCode</i>.
     */
    public Raster getRaster(int index)
    {
        Palette pal = paletteOf(index);

        try
        {
            return Raster.read(openStream((short)index), pal);
        }
        catch (IOException e)
        {
            log(decode("")+e);
        }

        return null;
    }

    private static void log(String s)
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
            switch (i % 5)
            {
                case 0:
                    key = 112;
                    break;
                case 1:
                    key = 7;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 93;
                    break;
                default:
                    key = 117;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        while (i < chars.length);
        return new String(chars);
    }
}
