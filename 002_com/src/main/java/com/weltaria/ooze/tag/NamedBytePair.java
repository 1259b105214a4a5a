/*
 * Holds a name, two single bytes and an int as message id 30. These are serialized in field order:
 * a UTF name, each byte as one byte, then a four-byte int.
 */
package com.weltaria.ooze.tag;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NamedBytePair extends Packet {
   private String name;
   private byte small;
   private byte second;
   private int value;

   public NamedBytePair(String name, byte small, byte second, int value) {
      super(30);
      this.name = name;
      this.small = small;
      this.second = second;
      this.value = value;
   }

   public NamedBytePair() {
      super(30);
   }

   public String getName() {
      return this.name;
   }

   public byte getSmall() {
      return this.small;
   }

   public byte getSecond() {
      return this.second;
   }

   public void write(DataOutputStream out) throws IOException {
      out.writeUTF(this.name);
      // small and second each take exactly one byte on the wire, so read must pull them with
      // readByte in the same order to keep the following int aligned.
      out.writeByte(this.small);
      out.writeByte(this.second);
      out.writeInt(this.value);
   }

   public void read(DataInputStream in) throws IOException {
      this.name = in.readUTF();
      this.small = in.readByte();
      this.second = in.readByte();
      this.value = in.readInt();
   }
}
