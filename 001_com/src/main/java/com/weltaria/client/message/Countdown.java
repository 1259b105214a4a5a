/*
 * Message holding one int, seconds, which write and read move as a single 4-byte int; there is no
 * setter, so the value arrives only through read.
 */
package com.weltaria.client.message;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Countdown extends Message {
  private int seconds;
  
  public Countdown() {
    super(6);
  }
  
  public int getSeconds() {
    return seconds;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeInt(seconds);
  }
  
  public void read(final DataInputStream in) throws IOException {
    seconds = in.readInt();
  }
}
