/*
 * Pairs a name with an int as message id 27, written as a modified-UTF-8 string with its two-byte
 * length prefix and then four bytes for the int. read consumes them in the same order, and the int
 * has no getter.
 */
package com.weltaria.ooze.tag;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NamedInt extends Packet {
   private String name;
   private int value;

   public NamedInt(String name, int value) {
      super(27);
      this.name = name;
      this.value = value;
   }

   public NamedInt() {
      super(27);
   }

   public String getName() {
      return this.name;
   }

   public void write(DataOutputStream out) throws IOException {
      out.writeUTF(this.name);
      out.writeInt(this.value);
   }

   public void read(DataInputStream in) throws IOException {
      this.name = in.readUTF();
      this.value = in.readInt();
   }
}
