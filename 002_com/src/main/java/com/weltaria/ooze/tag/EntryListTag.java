/*
 * Serializes a list of ExtendedRecord entries followed by a timestamp and a count as message id
 * 31. read expects exactly the order that write produces: an int entry count, each entry's own
 * encoding, an eight-byte long, then an int. Both loops consult the static ExtendedRecord.counter
 * shared with the other tag classes.
 */
package com.weltaria.ooze.tag;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class EntryListTag extends Packet {
   private ExtendedRecord[] entries;
   private long timestamp;
   private int count;

   public EntryListTag() {
      super(31);
   }

   public ExtendedRecord[] getEntries() {
      return this.entries;
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   public int getCount() {
      return this.count;
   }

   public void write(DataOutputStream out) throws IOException {
      out.writeInt(this.entries.length);

      for(int i = 0; i < this.entries.length; ++i) {
         this.entries[i].write(out);
         if(ExtendedRecord.counter != 0) {
            break;
         }
      }

      out.writeLong(this.timestamp);
      out.writeInt(this.count);
   }

   public void read(DataInputStream in) throws IOException {
      int num = in.readInt();
      if(num < 0) {
         throw new IOException("Negative array length: " + num);
      }
      // The first allocation is capped at 1024, so a large count read from the stream is not
      // allocated up front and the array grows only as entries arrive. For num = 3000 the array
      // starts at 1024, doubles to 2048 at i = 1024, and grows to min(3000, 4096) = 3000 at i =
      // 2048.
      this.entries = new ExtendedRecord[Math.min(num, 1024)];

      for(int i = 0; i < num; ++i) {
         if(i == this.entries.length) {
            this.entries = Arrays.copyOf(this.entries, (int)Math.min((long)num, 2L * i));
         }
         this.entries[i] = new ExtendedRecord();
         this.entries[i].read(in);
         if(ExtendedRecord.counter != 0) {
            break;
         }
      }

      // This runs only when the loop stopped before growing the array to num. copyOf then pads the
      // tail with nulls so that the length matches the declared count.
      if(this.entries.length != num) {
         this.entries = Arrays.copyOf(this.entries, num);
      }

      this.timestamp = in.readLong();
      this.count = in.readInt();
   }
}
