/*
 * Carries an array of strings and an array of ints as message id 33, each prefixed by its int
 * length, strings first. Both read and write sample ExtendedRecord.counter once on entry and use
 * that one value for both loops.
 */
package com.weltaria.ooze.tag;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class StringIntArrays extends Packet {
   private String[] strings;
   private int[] ints;

   public StringIntArrays() {
      super(33);
   }

   public String[] getStrings() {
      return this.strings;
   }

   public int[] getInts() {
      return this.ints;
   }

   public void write(DataOutputStream out) throws IOException {
      int stringsFlag;
      // Both flags take the same snapshot, so the strings loop and the ints loop stop under the
      // same condition for the whole call.
      int intsFlag = stringsFlag = ExtendedRecord.counter;
      out.writeInt(this.strings.length);
      int i;
      for(i = 0; i < this.strings.length; ++i) {
         out.writeUTF(this.strings[i]);
         if(stringsFlag != 0) {
            break;
         }
      }

      out.writeInt(this.ints.length);

      for(i = 0; i < this.ints.length; ++i) {
         out.writeInt(this.ints[i]);
         if(intsFlag != 0) {
            break;
         }
      }

   }

   public void read(DataInputStream in) throws IOException {
      int stringsFlag;
      int intsFlag = stringsFlag = ExtendedRecord.counter;
      int stringCount = in.readInt();
      if(stringCount < 0) {
         throw new IOException("Negative array length: " + stringCount);
      }
      this.strings = new String[Math.min(stringCount, 1024)];

      int i;
      for(i = 0; i < stringCount; ++i) {
         if(i == this.strings.length) {
            this.strings = Arrays.copyOf(this.strings, (int)Math.min((long)stringCount, 2L * i));
         }
         this.strings[i] = in.readUTF();
         if(stringsFlag != 0) {
            break;
         }
      }

      // This is reached only when the strings loop stopped before growing the array to
      // stringCount; the missing slots become null.
      if(this.strings.length != stringCount) {
         this.strings = Arrays.copyOf(this.strings, stringCount);
      }

      // i is reused to hold the ints count. The ints array then grows the same way as the strings
      // array, starting at min(count, 1024) and doubling up to the count, and a trailing copyOf
      // fills any unread slots with zeros.
      i = in.readInt();
      if(i < 0) {
         throw new IOException("Negative array length: " + i);
      }
      this.ints = new int[Math.min(i, 1024)];

      for(int j = 0; j < i; ++j) {
         if(j == this.ints.length) {
            this.ints = Arrays.copyOf(this.ints, (int)Math.min((long)i, 2L * j));
         }
         this.ints[j] = in.readInt();
         if(intsFlag != 0) {
            break;
         }
      }

      if(this.ints.length != i) {
         this.ints = Arrays.copyOf(this.ints, i);
      }

   }
}
