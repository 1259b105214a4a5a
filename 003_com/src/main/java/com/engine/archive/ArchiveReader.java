/*
 * Reads a tagged binary archive and buffers every entry in memory. The header has the magic bytes
 * "PogR", version 1 and a compression flag, followed by a table of (short tag, short type, int
 * size) records. start() parses that header on the caller's thread, then a background thread
 * copies each entry's bytes into a rewindable stream and decodes palette entries. Callers poll
 * isFinished/isFailed/getProgress, then fetch entries by tag through index, which maps a tag to
 * its table position.
 */
package com.engine.archive;

import com.lanvitec.BitmapFont;
import com.lanvitec.ColorPalette;
import com.lanvitec.IndexedBitmap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class ArchiveReader implements Runnable {
	public static int lookupCount = 0;
	/**
	 * These are parallel vectors keyed by table position: tag and type are kept as Character, size
	 * as Integer, the buffered stream (null until its entry is read) and the decoded object (or
	 * null).
	 */
	private Vector entryStreams, tags, types, sizes, entries;

	private InputStream input;
	private DataInputStream dataIn, reader;
	private Hashtable index;
    /**
     * totalSize counts the header bytes plus every entry size, and bytesRead starts at the header
     * length, so progress rises with each entry read.
     */
    private int totalSize, bytesRead = 0;
    /**
     * These fields are volatile because the reader thread writes them while another thread polls
     * them.
     */
    private volatile boolean finished = false, failed = false, cancelled = false;

	public ArchiveReader(InputStream input) {
		this.input = input;
		dataIn = new DataInputStream(input);

		index = new Hashtable();
		entryStreams = new Vector();

		tags = new Vector();
		types = new Vector();
		sizes = new Vector();
		entries = new Vector();

		if (lookupCount != 0) {
			ColorPalette.guard++;
		}
	}

	/**
	 * Format errors surface here as IOException. Entry lookups need isFinished() to be true first,
	 * because the thread fills entryStreams in table order.
	 */
	public void start() throws IOException {
		readHeader();
		(new Thread(this)).start();
	}

	public void run() {
		try {
			// Any exception, including EOF or cancellation, sets failed and leaves finished false.
			readEntries();
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}
	}

	/**
	 * Reads the archive header and the entry table. This will throw an
	 * exception if the magic bytes, the version or the compression flag are
	 * not recognised.
	 */
	private void readHeader() throws IOException {
		if (dataIn.readByte() != (byte) 'P') {
			throw new IOException(xorString(""));
		}
		if (dataIn.readByte() != (byte) 'o') {
			throw new IOException(xorString(""));
		}
		if (dataIn.readByte() != (byte) 'g') {
			throw new IOException(xorString(""));
		}
		if (dataIn.readByte() != (byte) 'R') {
			throw new IOException(xorString(""));
		}

		// Check version
		if (dataIn.readByte() != 1) {
			throw new IOException(xorString(""));
		}

		// 0 = uncompressed, 1 = GZIP compressed
		byte compression = dataIn.readByte();
		// Flag 1 wraps the rest of the raw stream in GZIP, so the entry table and all entry data
		// are read decompressed.
		if (compression==0) {
			reader = dataIn;
		} else if (compression==1) {
			// If the file is compressed wrap it up in a GZIP stream
			GZIPInputStream zipIn = null;
			try {
				zipIn = new GZIPInputStream(input);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
			reader = new DataInputStream(zipIn);
		} else {
			throw new IOException(xorString(""));
		}

		short count = reader.readShort();
		// Six header bytes plus the 2-byte count make 8, and each record is 2+2+4 = 8 bytes. For
		// example, count 3 gives 32 before the sizes are added.
		totalSize = 8 + ((count) * 8);

		for (int i = 0; i < count; i++) {
			final short tag = reader.readShort();
			final short type = reader.readShort();
			final int size = reader.readInt();

			// Shorts are stored as char, so a type of -2 becomes 0xFFFE and getType casts it back
			// to -2.
			tags.addElement(new Character((char) tag));
			types.addElement(new Character((char) type));
			sizes.addElement(new Integer(size));
			entryStreams.addElement(null);

			// A repeated tag overwrites the earlier mapping, so lookups find the last entry with
			// that tag.
			index.put(tags.elementAt(i), new Character((char) i));
			totalSize = totalSize + ((Integer) sizes.elementAt(i)).intValue();
			if (lookupCount != 0) {
				break;
			}
		}
		bytesRead = (8 + ((count) * 8));
	}

	private void readEntries() throws IOException {
		int c = tags.size();
		for (int i = 0; i < c; i++) {
			if(cancelled){
			    throw new IOException(xorString(""));
			}
			
			if (getType((short) i) == -2) {
				// this entry type is preceded by the index of an earlier
				// entry whose data it shares
				final int targetIndex = reader.readShort();
				if (targetIndex != -1) {
					// The target must be an entry already read. For example, entry 2 may point to
					// 0 or 1 and then shares that entry's decoded object.
					if (targetIndex < 0 || targetIndex >= entries.size()) {
						throw new IOException();
					}
					entries.addElement(entries.elementAt(targetIndex));
				} else {
					entries.addElement(null);
					if (lookupCount != 0) {
						entries.addElement(null);
					}
				}
			} else {
				entries.addElement(null); // for non entry data streams
			}

			int size = ((Integer) sizes.elementAt(i)).intValue();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int content;
			// The first byte uses readUnsignedByte so end of data throws EOFException. The later
			// bytes check read() for -1. A size of 0 or less yields an empty stream.
			if (size > 0) {
				bos.write(reader.readUnsignedByte());
			}
			for (int j = 1; j < size; j++) {
			    if(cancelled){
			        throw new IOException(xorString(""));
			    }
				content = reader.read();
				if (content == -1) {
					throw new EOFException();
				}
				bos.write(content);
				if (lookupCount != 0) {
					break;
				}
			}

			// A ByteArrayInputStream's mark starts at 0, which lets openEntry rewind it with
			// reset().
			ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
			storeEntry(bis, i);

            addBytesRead(((Integer) sizes.elementAt(i)).intValue());
			if (lookupCount != 0) {
				break;
			}
		}

		finished = true;
	}
	
	private synchronized void addBytesRead(int count){
	    bytesRead = bytesRead + count;
	}

	private void storeEntry(ByteArrayInputStream stream, int i)
		throws IOException {
		entryStreams.setElementAt(stream, i);

		// A type -3 entry is a palette followed by one flag byte. Only 1 means a 256x256 table
		// follows, and the entry is then stored as a Vector of palette and table.
		if (getType((short) i) == -3) {
            
            final ColorPalette pal = readPalette(stream);
            int result = stream.read();
            if(result==1){
                // the palette is followed by a 256 x 256 table
                System.out.println(xorString(""));
                byte[][] table = readTable(stream);
                Vector val = new Vector();
                val.addElement(pal);
                val.addElement(table);
                entries.setElementAt(val, i);
                
            } else {
    			entries.setElementAt(pal, i);
            }
			
		}
	}

	/**
	 * The outer loop runs over x, so the first 256 bytes fill column 0 (array[0..255][0]). Data
	 * that is too short throws EOFException.
	 */
	private byte[][] readTable(InputStream stream) throws IOException {
	    byte[][] array = new byte[256][256];
	    
	    DataInputStream in = new DataInputStream(stream);
	    for(int x=0;x<256;x++){
	        for(int y=0;y<256;y++){    
	            array[y][x] = in.readByte();	            
	            if (lookupCount != 0) {
	                break;
	            }
	        }
	        if (lookupCount != 0) {
	            break;
	        }
	    }
	    
	    return array;
    }

    private ColorPalette readPalette(InputStream stream) throws IOException {
		return ColorPalette.readFrom(stream);
	}

	/**
	 * With two entries of sizes 100 and 300, totalSize is 24+400=424. Progress is then 24/424
	 * after the header and 124/424 after the first entry. With count 0 the result is 8/8 = 1.0.
	 */
	public double getProgress(){
	    return (double)bytesRead / (double)totalSize;
	}
	
	public boolean isFinished() {
	    return finished;
    }

    public boolean isFailed(){
        return failed;
    }
    
    public boolean containsTag(short tag) {
		if (index.get(new Character((char) tag)) == null) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the entry index of the given tag, or -1 if the index holds no
	 * entry for it.
	 */
	protected short indexOf(short tag) {
		// An unknown tag throws IllegalArgumentException with the tag appended.
		if (!containsTag(tag)) {
			throw new IllegalArgumentException(xorString("")+tag);
		} else {
			Character ch = (Character) index.get(new Character((char) tag));
			if (ch == null) {
				return -1;
			} else {
			    short val = (short) ch.charValue();
			    
				if(ColorPalette.guard != 0){
				    lookupCount++;
				}
				return val;
			}
		}
	}

	protected short getType(short index) {
		return (short) ((Character) (types.elementAt(index))).charValue();
	}

	/**
	 * Each tag has one shared stream, reset to its start on every call, so two open streams for
	 * the same tag move the same position.
	 */
	protected InputStream openEntry(short tag) {
		short index = indexOf(tag);
		ByteArrayInputStream bis = (ByteArrayInputStream) entryStreams
			.elementAt(index);
		bis.reset();
		return bis;
	}

	private ColorPalette getEntryData(short index) {
		// Only types -2 and -3 are accepted. The result is null when a -2 entry shares nothing or
		// its stored object holds no palette.
		if (getType(index) != -2 && getType(index) != -3) {
			throw new IllegalArgumentException(xorString("")+index);
		}

		Object entry = entries.elementAt(index);
		if (entry instanceof ColorPalette) {
			return (ColorPalette) entry;
		} else if (entry instanceof Vector) {
			Object val = ((Vector) entry).elementAt(0);
			if (val instanceof ColorPalette) {
				return (ColorPalette) val;
			}
		}
		return null;
	}

	public BitmapFont getFont(int tag) {
		return BitmapFont.load(openEntry((short) tag));
	}

	private ColorPalette findPalette(int tag) {
		return getEntryData(indexOf((short) tag));
	}

	public ColorPalette getPalette(int tag) {
		return getEntryData(indexOf((short) tag));
	}

	/**
	 * The same tag supplies both the palette and the bitmap bytes. An IOException is logged and
	 * null is returned.
	 */
	public IndexedBitmap loadCanvas(int tag) {
		ColorPalette palette = findPalette(tag);
		try {
			return IndexedBitmap.read(openEntry((short) tag), palette);
		} catch (IOException ioe) {
			log(xorString("")+ioe);
			return null;
		}
	}

	private static void log(String msg) {
		System.out.println(xorString("")+msg);
	}

	/**
	 * Each char is XORed with one of five keys chosen by position mod 5. Applying the method twice
	 * returns the input.
	 */
	private static String xorString(String input) {
		char[] value = input.toCharArray();

		final int len = value.length;

        int i=0;
		for (; i < len; i++) {
		    if((i>=len)){break;}

			switch (i % 5) {
			case 0:
				value[i] = (char) (value[i] ^ (char)33);
				break;
			case 1:
				value[i] = (char) (value[i] ^ (char)78);
				break;
			case 2:
				value[i] = (char) (value[i] ^ (char)10);
				break;
			case 3:
				value[i] = (char) (value[i] ^ (char)86);
				break;
			default:
				value[i] = (char) (value[i] ^ (char)41);
				break;
			}
		}

		return new String(value);
	}

}
