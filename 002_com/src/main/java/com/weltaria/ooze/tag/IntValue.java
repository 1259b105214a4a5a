/*
 * Carries a single int as message id 32, written and read as four big-endian bytes by
 * DataOutputStream and DataInputStream.
 */
package com.weltaria.ooze.tag;

import app.protocol.Packet;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class IntValue extends Packet {
   private int value;

   public IntValue() {
      super(32);
   }

   public int getValue() {
      return this.value;
   }

   public void write(DataOutputStream out) throws IOException {
      out.writeInt(this.value);
   }

   public void read(DataInputStream in) throws IOException {
      this.value = in.readInt();
   }
}
