package com.weltaria.multris2.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Counter extends Message {
  private int value;
  
  public Counter() {
    super(32);
  }
  
  public int getValue() {
    return value;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeInt(value);
  }
  
  public void read(final DataInputStream in) throws IOException {
    value = in.readInt();
  }
}
