/*
 * Reads a container of tagged entries. start checks the magic bytes, the version and the
 * compression byte, and reads the entry table on the caller's thread. A background thread then
 * copies each entry's payload into memory. Parallel vectors, indexed by entry position, hold every
 * entry's tag, kind, size, stream and parsed object, and indexByTag maps a tag to that position.
 * Kind -3 entries are parsed into a Block as they are stored, and kind -2 entries may reuse an
 * earlier entry's object. Callers poll progress, completion and failure while loading runs, then
 * build pages and resources from the stored streams.
 */
package com.app.io;

import app.protocol.Packet;
import com.app.layout.Block;
import com.app.layout.Canvas;
import com.app.layout.ImageData;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class PogReader implements Runnable {
   /**
    * Per-entry lists, all indexed by entry position. streams starts as one null slot per entry and
    * is filled as payloads arrive; objects grows by one slot per entry during loading.
    */
   private Vector streams;
   private Vector tags;
   private Vector kinds;
   private Vector sizes;
   private Vector objects;
   private InputStream input;
   private DataInputStream reader;
   private DataInputStream dataReader;
   /**
    * Keys and values are both boxed as Character. A negative short tag still round-trips, because
    * put and get cast it the same way.
    */
   private Hashtable indexByTag;
   /**
    * Header bytes plus the sum of all payload sizes; getProgress divides by this.
    */
   private int totalSize;
   private int bytesRead;
   /**
    * volatile because the loader thread writes these flags while other threads poll them.
    */
   private volatile boolean finished;
   private volatile boolean failed;
   private boolean stopped;
   public static boolean traceEnabled;

   public PogReader(InputStream input) {
      boolean trace = traceEnabled;
      this.bytesRead = 0;
      this.finished = false;
      this.failed = false;
      this.stopped = false;
      this.input = input;
      this.reader = new DataInputStream(input);
      this.indexByTag = new Hashtable();
      this.streams = new Vector();
      this.tags = new Vector();
      this.kinds = new Vector();
      this.sizes = new Vector();
      this.objects = new Vector();
      if (trace) {
         int count = Packet.packetCount;
         count++;
         Packet.packetCount = count;
      }
   }

   /**
    * The header is read synchronously, so a bad header reaches the caller as IOException. A
    * payload error on the background thread only sets failed.
    */
   public void start() throws IOException {
      this.readHeader();
      new Thread(this).start();
   }

   public void run() {
      try {
         this.readEntries();
      } catch (Exception e) {
         e.printStackTrace();
         this.failed = true;
      }
   }

   private void readHeader() throws IOException {
      boolean trace = traceEnabled;
      // The first five bytes must match fixed values, the fifth being format version 1. The first
      // byte that does not match throws before the compression byte is read.
      if (this.reader.readByte() != 80) {
         throw new IOException(unscrambleText(""));
      }
      if (this.reader.readByte() != 111) {
         throw new IOException(unscrambleText(""));
      }
      if (this.reader.readByte() != 103) {
         throw new IOException(unscrambleText(""));
      }
      if (this.reader.readByte() != 82) {
         throw new IOException(unscrambleText(""));
      }
      if (this.reader.readByte() != 1) {
         throw new IOException(unscrambleText(""));
      }
      // Compression 0 keeps reading the raw stream and 1 reads everything after this byte through
      // gzip; any other value throws.
      byte compression = this.reader.readByte();
      selectReader: {
         if (compression == 0) {
            this.dataReader = this.reader;
            if (!trace) {
               break selectReader;
            }
         }
         if (compression == 1) {
            GZIPInputStream stream = null;
            try {
               // The underlying input is wrapped directly. DataInputStream keeps no buffer, so no
               // bytes are lost between the header and the gzip data. GZIPInputStream reads the
               // gzip header in its constructor, so a malformed header fails here.
               stream = new GZIPInputStream(this.input);
            } catch (IOException e) {
               e.printStackTrace();
               throw e;
            }
            this.dataReader = new DataInputStream(stream);
            if (!trace) {
               break selectReader;
            }
         }
         throw new IOException(unscrambleText(""));
      }
      short count = this.dataReader.readShort();
      // 8 covers the six bytes already read plus the two-byte count, and each table row takes 8
      // bytes (2 tag, 2 kind, 4 size). For example, 3 entries give 8 + 24 = 32 before the payload
      // sizes are added.
      this.totalSize = 8 + count * 8;
      int index = 0;
      while (index < count) {
         short tag = this.dataReader.readShort();
         short kind = this.dataReader.readShort();
         int size = this.dataReader.readInt();
         this.tags.addElement(new Character((char) tag));
         this.kinds.addElement(new Character((char) kind));
         this.sizes.addElement(new Integer(size));
         this.streams.addElement(null);
         // If a tag repeats, the later row overwrites the mapping, so lookups find the last entry
         // with that tag.
         this.indexByTag.put(this.tags.elementAt(index), new Character((char) index));
         this.totalSize += ((Integer) this.sizes.elementAt(index)).intValue();
         index++;
         if (trace) {
            break;
         }
      }
      // Progress starts at the header size, so it is above zero before any payload arrives.
      this.bytesRead = 8 + count * 8;
   }

   /**
    * Payloads are read in table order. One objects slot is appended before each entry is stored,
    * which keeps an entry's object at the same position as its tag and stream.
    */
   private void readEntries() throws IOException {
      boolean trace = traceEnabled;
      int count = this.tags.size();
      int index = 0;
      while (index < count) {
         if (this.stopped) {
            throw new IOException(unscrambleText(""));
         }
         addObject: {
            if (this.getKind((short) index) == -2) {
               // Entries of this kind may share the object of an earlier entry
               short source = this.dataReader.readShort();
               // Source -1 means nothing is shared. Any other value must name an entry already
               // loaded. At entry 4, for example, objects holds 4 slots, so only -1 through 3 are
               // accepted.
               if (source < -1 || source >= this.objects.size()) {
                  throw new IOException("Invalid entry reference: " + source);
               }
               if (source != -1) {
                  this.objects.addElement(this.objects.elementAt(source));
                  if (!trace) {
                     break addObject;
                  }
               }
               this.objects.addElement(null);
               if (trace) {
                  this.objects.addElement(null);
               }
            } else {
               this.objects.addElement(null);
            }
         }
         // The payload is copied one byte at a time. A stream that ends early raises EOFException,
         // which run turns into the failed flag.
         int size = (Integer) this.sizes.elementAt(index);
         ByteArrayOutputStream buffer = new ByteArrayOutputStream();
         int read = 0;
         while (read < size) {
            if (this.stopped) {
               throw new IOException(unscrambleText(""));
            }
            int value = this.dataReader.read();
            if (value < 0) {
               throw new EOFException();
            }
            buffer.write(value);
            read++;
            if (trace) {
               break;
            }
         }
         this.storeEntry(new ByteArrayInputStream(buffer.toByteArray()), index);
         // Progress counts an entry only after it is stored, so getProgress never includes a
         // partly read payload.
         this.addBytesRead(((Integer) this.sizes.elementAt(index)).intValue());
         index++;
         if (trace) {
            break;
         }
      }
      this.finished = true;
   }

   /**
    * Synchronized together with getProgress, so the polling thread sees the count the loader
    * thread wrote.
    */
   private synchronized void addBytesRead(int count) {
      this.bytesRead += count;
   }

   /**
    * A kind -3 payload begins with a Block. If the next byte is 1, a 256 by 256 table follows and
    * the object becomes a Vector of block then table; otherwise the object is the block alone.
    * Parsing moves the stream's position, and openStream rewinds it later.
    */
   private void storeEntry(ByteArrayInputStream stream, int index) throws IOException {
      this.streams.setElementAt(stream, index);
      if (this.getKind((short) index) == -3) {
         Block block = this.parseBlock(stream);
         if (stream.read() == 1) {
            System.out.println(unscrambleText(""));
            byte[][] table = this.readTable(stream);
            Vector entry = new Vector();
            entry.addElement(block);
            entry.addElement(table);
            this.objects.setElementAt(entry, index);
            if (!traceEnabled) {
               return;
            }
         }
         this.objects.setElementAt(block, index);
      }
   }

   private byte[][] readTable(InputStream stream) throws IOException {
      boolean trace = traceEnabled;
      // Bytes fill the table column by column. Offsets 0 to 255 go to column 0, rows 0 to 255, so
      // offset 256 lands in table[0][1]. A full table takes 65536 bytes, and a shorter payload
      // raises EOFException.
      byte[][] table = new byte[256][256];
      DataInputStream in = new DataInputStream(stream);
      int column = 0;
      while (column < 256) {
         int row = 0;
         while (row < 256) {
            table[row][column] = in.readByte();
            row++;
            if (trace) {
               break;
            }
         }
         column++;
         if (trace) {
            return table;
         }
      }
      return table;
   }

   private Block parseBlock(InputStream stream) throws IOException {
      return Block.read(stream);
   }

   public synchronized double getProgress() {
      // Cast to double to avoid integer division. With 32 header bytes read out of a total of
      // 1032, the result is about 0.031. It reaches 1.0 once every payload has been counted.
      return (double) this.bytesRead / this.totalSize;
   }

   public boolean isFinished() {
      return this.finished;
   }

   public boolean isFailed() {
      return this.failed;
   }

   public boolean hasTag(short tag) {
      if (this.indexByTag.get(new Character((char) tag)) == null) {
         return false;
      }
      return true;
   }

   /**
    * A tag missing from the table throws IllegalArgumentException, with the tag appended to the
    * message.
    */
   protected short indexOf(short tag) {
      boolean trace = traceEnabled;
      if (!this.hasTag(tag)) {
         throw new IllegalArgumentException(new StringBuffer().append(unscrambleText("")).append(tag).toString());
      }
      Character index = (Character) this.indexByTag.get(new Character((char) tag));
      if (index == null) {
         return -1;
      }
      short result = (short) index.charValue();
      if (Packet.packetCount != 0) {
         traceEnabled = !trace;
      }
      return result;
   }

   protected short getKind(short index) {
      return (short) ((Character) this.kinds.elementAt(index)).charValue();
   }

   /**
    * The entry's single shared stream is rewound to its start, so each caller reads from the first
    * byte. The same object is handed to every caller of that tag.
    */
   protected InputStream openStream(short tag) {
      short index = this.indexOf(tag);
      ByteArrayInputStream stream = (ByteArrayInputStream) this.streams.elementAt(index);
      stream.reset();
      return stream;
   }

   /**
    * Only kinds -2 and -3 carry objects, and other kinds throw. When a -3 entry has a table, its
    * Block is the first element of the stored Vector. The result is null when the slot is empty,
    * as for a -2 entry whose source was -1.
    */
   private Block getObject(short index) {
      if (this.getKind(index) != -2 && this.getKind(index) != -3) {
         throw new IllegalArgumentException(new StringBuffer().append(unscrambleText("")).append(index).toString());
      }
      Object object = this.objects.elementAt(index);
      if (object instanceof Block) {
         return (Block) object;
      }
      if (object instanceof Vector) {
         Object first = ((Vector) object).elementAt(0);
         if (first instanceof Block) {
            return (Block) first;
         }
      }
      return null;
   }

   public ImageData getResource(int tag) {
      return ImageData.load(this.openStream((short) tag));
   }

   private Block readBlockAt(int tag) {
      return this.getObject(this.indexOf((short) tag));
   }

   public Block getBlockAt(int tag) {
      return this.getObject(this.indexOf((short) tag));
   }

   /**
    * The block comes from the entry's object, so this tag must be of kind -2 or -3. The entry's
    * rewound stream and that block then go to Canvas.load.
    */
   public Canvas getPage(int tag) {
      Block block = this.readBlockAt(tag);
      try {
         return Canvas.load(this.openStream((short) tag), block);
      } catch (IOException e) {
         log(new StringBuffer().append(unscrambleText("")).append(e).toString());
         return null;
      }
   }

   private static void log(String message) {
      System.out.println(new StringBuffer().append(unscrambleText("")).append(message).toString());
   }

   // Decodes a string scrambled with a five-byte XOR key.
   private static String unscrambleText(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      int position = 0;
      int ready;
      if (length == 1) {
         ready = 0;
      } else {
         ready = 1;
      }
      while (true) {
         if (ready != 0) {
            if (position >= length) {
               return new String(chars);
            }
            ready = 0;
            continue;
         }
         char[] buffer = chars;
         int at = position;
         while (true) {
            char current = buffer[at];
            int key;
            // The key cycles with period five: the character at index 7 uses the key of case 7 % 5
            // = 2.
            switch (position % 5) {
               case 0:
                  key = 53;
                  break;
               case 1:
                  key = 32;
                  break;
               case 2:
                  key = 69;
                  break;
               case 3:
                  key = 21;
                  break;
               default:
                  key = 46;
                  break;
            }
            buffer[at] = (char) (current ^ key);
            position++;
            if (length != 0) {
               ready = 1;
               break;
            }
            buffer = chars;
            at = length;
         }
      }
   }
}
