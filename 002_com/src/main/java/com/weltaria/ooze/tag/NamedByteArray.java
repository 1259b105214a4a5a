/*
 * Holds a name, a byte array and an int as message id 29. The wire layout is a UTF name, an int
 * byte count, the bytes one by one, then the int value, and read follows the same order.
 */
package com.weltaria.ooze.tag;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class NamedByteArray extends Packet {
   private String name;
   private byte[] data;
   private int value;

   public NamedByteArray(String name, byte[] data, int value) {
      super(29);
      this.name = name;
      // The array is stored by reference, so later changes by the caller show up in what write
      // sends.
      this.data = data;
      this.value = value;
   }

   public NamedByteArray() {
      super(29);
   }

   public String getName() {
      return this.name;
   }

   public byte[] getData() {
      return this.data;
   }

   public void write(DataOutputStream out) throws IOException {
      out.writeUTF(this.name);
      out.writeInt(this.data.length);
      int i;
      for(i = 0; i < this.data.length; ++i) {
         out.writeByte(this.data[i]);
         if(ExtendedRecord.counter != 0) {
            break;
         }
      }

      out.writeInt(this.value);
   }

   public void read(DataInputStream in) throws IOException {
      this.name = in.readUTF();
      int length = in.readInt();
      if(length < 0) {
         throw new IOException("Negative array length: " + length);
      }
      // Uses the same bounded start and doubling as EntryListTag. A length of 0 allocates an empty
      // array and skips the loop, and negative lengths are rejected before this point.
      this.data = new byte[Math.min(length, 1024)];

      for(int i = 0; i < length; ++i) {
         if(i == this.data.length) {
            this.data = Arrays.copyOf(this.data, (int)Math.min((long)length, 2L * i));
         }
         this.data[i] = in.readByte();
         if(ExtendedRecord.counter != 0) {
            break;
         }
      }

      // This is reached only when the loop stopped before the array grew to length; the missing
      // bytes are filled with zeros.
      if(this.data.length != length) {
         this.data = Arrays.copyOf(this.data, length);
      }

      this.value = in.readInt();
   }
}
