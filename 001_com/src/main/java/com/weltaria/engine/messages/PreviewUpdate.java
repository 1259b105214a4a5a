/*
 * Carries the single int count, sent as four big-endian bytes; only read sets it, so getCount
 * returns zero before that.
 */
package com.weltaria.engine.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The round clock: steps gone, of nine.
public class PreviewUpdate extends Message {
  private int count;
  
  public PreviewUpdate() {
    super(20);
  }
  
  public int getCount() {
    return count;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeInt(count);
  }
  
  public void read(final DataInputStream in) throws IOException {
    count = in.readInt();
  }
}
