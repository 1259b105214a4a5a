/*
 * Holds a name, a short and an int as message id 28. write emits a UTF string, two bytes for
 * amount and four for value. read must take them in that exact order, since no field carries its
 * own tag.
 */
package com.weltaria.ooze.tag;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NamedShort extends Packet {
   private String name;
   private short amount;
   private int value;

   public NamedShort(String name, short amount, int value) {
      super(28);
      this.name = name;
      this.amount = amount;
      this.value = value;
   }

   public NamedShort() {
      super(28);
   }

   public String getName() {
      return this.name;
   }

   public short getAmount() {
      return this.amount;
   }

   public void write(DataOutputStream out) throws IOException {
      out.writeUTF(this.name);
      out.writeShort(this.amount);
      out.writeInt(this.value);
   }

   public void read(DataInputStream in) throws IOException {
      this.name = in.readUTF();
      this.amount = in.readShort();
      this.value = in.readInt();
   }
}
