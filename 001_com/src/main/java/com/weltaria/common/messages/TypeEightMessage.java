/*
 * Carries an array of strings: write sends an int count and then each value with writeUTF, and
 * read rebuilds the array, rejecting a negative count. Only read fills values, and the class has
 * no getter.
 */
package com.weltaria.common.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class TypeEightMessage extends Message {
  private String[] values;
  
  public TypeEightMessage() {
    super(8);
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeInt(values.length);
    for (int i = 0; i < values.length; ++i) {
      out.writeUTF(values[i]);
    }
  }
  
  public void read(final DataInputStream in) throws IOException {
    int size = in.readInt();
    if (size < 0) {
      throw new IOException("Invalid array size: " + size);
    }
    // Starts at up to 16 slots and doubles toward the count; the doubling is done in long, so it
    // cannot overflow int.
    values = new String[Math.min(size, 16)];
    for (int i = 0; i < size; ++i) {
      if (i == values.length) {
        values = Arrays.copyOf(values, (int) Math.min(size, values.length * 2L));
      }
      values[i] = in.readUTF();
    }
    if (values.length != size) {
      values = Arrays.copyOf(values, size);
    }
  }
}
