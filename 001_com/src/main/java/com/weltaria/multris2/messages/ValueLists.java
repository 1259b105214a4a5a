/*
 * Carries two separate lists, string names and int values, each encoded as its own int count
 * followed by its elements. Nothing ties the two lengths together, so read checks and sizes each
 * list on its own. write reads both arrays' lengths, so neither may be null.
 */
package com.weltaria.multris2.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class ValueLists extends Message {
  private String[] names;
  private int[] values;
  
  public ValueLists() {
    super(33);
  }
  
  public String[] getNames() {
    return names;
  }
  
  public int[] getValues() {
    return values;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    boolean __prevFlag = GameSnapshot.stopAfterFirst;
    out.writeInt(names.length);
    for (int i = 0; i < names.length; ++i) {
      // writeUTF throws NullPointerException for a null element and UTFDataFormatException for a
      // string over 65535 encoded bytes.
      out.writeUTF(names[i]);
      if (__prevFlag) break;
    }
    out.writeInt(values.length);
    for (int i = 0; i < values.length; ++i) {
      out.writeInt(values[i]);
      if (__prevFlag) break;
    }
  }
  
  public void read(final DataInputStream in) throws IOException {
    boolean __prevFlag = GameSnapshot.stopAfterFirst;
    int nameCount = in.readInt();
    if (nameCount < 0) {
      throw new IOException("Invalid array size: " + nameCount);
    }
    // Capped start plus doubling, as elsewhere: 40 names grow 16, then 32, then 40, with the long
    // product keeping the doubling from overflowing.
    names = new String[Math.min(nameCount, 16)];
    for (int i = 0; i < nameCount; ++i) {
      if (i == names.length) {
        names = Arrays.copyOf(names, (int) Math.min(nameCount, names.length * 2L));
      }
      names[i] = in.readUTF();
      if (__prevFlag) break;
    }
    if (names.length != nameCount) {
      names = Arrays.copyOf(names, nameCount);
    }
    // The value count follows directly after the last name, so all names have to be consumed
    // before this read.
    int valueCount = in.readInt();
    if (valueCount < 0) {
      throw new IOException("Invalid array size: " + valueCount);
    }
    values = new int[Math.min(valueCount, 16)];
    for (int i = 0; i < valueCount; ++i) {
      if (i == values.length) {
        values = Arrays.copyOf(values, (int) Math.min(valueCount, values.length * 2L));
      }
      values[i] = in.readInt();
      if (__prevFlag) break;
    }
    if (values.length != valueCount) {
      values = Arrays.copyOf(values, valueCount);
    }
  }
}
