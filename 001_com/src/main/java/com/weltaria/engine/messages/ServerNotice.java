/*
 * Carries one string, written with writeUTF and read back with readUTF; only read sets it, so
 * getText returns null until a notice has been read.
 */
package com.weltaria.engine.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ServerNotice extends Message {
  private String text;
  
  public ServerNotice() {
    super(19);
  }
  
  public String getText() {
    return text;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeUTF(text);
  }
  
  public void read(final DataInputStream in) throws IOException {
    text = in.readUTF();
  }
}
