/*
 * Holds one string sent with writeUTF and read back with readUTF; no constructor sets it, so
 * getText returns null until read has filled it.
 */
package com.weltaria.common.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The name proposed for a new table.
public class TableNameMessage extends Message {
  private String text;
  
  public TableNameMessage() {
    super(7);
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
