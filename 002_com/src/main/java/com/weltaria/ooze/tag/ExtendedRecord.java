/*
 * Encodes one record as message id 26: a UTF name, an int, a length-prefixed byte array, four
 * booleans in fixed order and a UTF text. read consumes the fields in the same order that write
 * emits them. Its public static counter is read by the array loops here and in the other tag
 * classes, and write may change it, so that state is shared by every instance of every tag type.
 */
package com.weltaria.ooze.tag;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class ExtendedRecord extends Packet {
   private String name;
   private int number;
   private byte[] bytes;
   private boolean imageLoaded;
   private boolean hasImageId;
   private boolean listed;
   private boolean pickable;
   private String text;
   // When non-zero, array loops in the tag classes stop after the first element.
   public static int counter;

   public ExtendedRecord() {
      super(26);
   }

   public String getName() {
      return this.name;
   }

   public int getNumber() {
      return this.number;
   }

   public byte[] getBytes() {
      return this.bytes;
   }

   public boolean isImageLoaded() {
      return this.imageLoaded;
   }

   public boolean hasImageId() {
      return this.hasImageId;
   }

   public boolean isListed() {
      return this.listed;
   }

   public boolean isPickable() {
      return this.pickable;
   }

   public String getText() {
      return this.text;
   }

   public void write(DataOutputStream out) throws IOException {
      int loopFlag;
      // counter is sampled once on entry, so a change later in this call cannot alter this loop.
      // nextCounter starts from the same value and becomes the new counter only when the inherited
      // packetCount is non-zero.
      int nextCounter = loopFlag = counter;
      out.writeUTF(this.name);
      out.writeInt(this.number);
      out.writeInt(this.bytes.length);

      int i;
      for(i = 0; i < this.bytes.length; ++i) {
         out.writeByte(this.bytes[i]);
         if(loopFlag != 0) {
            break;
         }
      }

      out.writeBoolean(this.imageLoaded);
      out.writeBoolean(this.hasImageId);
      out.writeBoolean(this.listed);
      out.writeBoolean(this.pickable);
      out.writeUTF(this.text);
      if(packetCount != 0) {
         ++nextCounter;
         counter = nextCounter;
      }

   }

   public void read(DataInputStream in) throws IOException {
      int loopFlag = counter;
      this.name = in.readUTF();
      this.number = in.readInt();
      int length = in.readInt();
      if(length < 0) {
         throw new IOException("Negative array length: " + length);
      }
      // Uses the same capped-then-doubling growth as the other readers: for length 1500 the array
      // starts at 1024 and grows to 1500 at i = 1024.
      this.bytes = new byte[Math.min(length, 1024)];

      for(int i = 0; i < length; ++i) {
         if(i == this.bytes.length) {
            this.bytes = Arrays.copyOf(this.bytes, (int)Math.min((long)length, 2L * i));
         }
         this.bytes[i] = in.readByte();
         if(loopFlag != 0) {
            // When the loop stops after the first byte, packetCount is incremented before leaving.
            ++packetCount;
            break;
         }
      }

      if(this.bytes.length != length) {
         this.bytes = Arrays.copyOf(this.bytes, length);
      }

      this.imageLoaded = in.readBoolean();
      this.hasImageId = in.readBoolean();
      this.listed = in.readBoolean();
      this.pickable = in.readBoolean();
      this.text = in.readUTF();
   }
}
