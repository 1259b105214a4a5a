/*
 * Holds an x/y pair, written and read as two big-endian ints in x, y order; neither value has a
 * getter here.
 */
package com.weltaria.multris2.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Point2 extends Message {
  private int x;
  private int y;
  
  public Point2() {
    super(30);
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeInt(x);
    out.writeInt(y);
  }
  
  public void read(final DataInputStream in) throws IOException {
    x = in.readInt();
    y = in.readInt();
  }
}
