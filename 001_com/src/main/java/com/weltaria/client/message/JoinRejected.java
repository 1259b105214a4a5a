/*
 * Message holding one table id as a single 4-byte int; write and read mirror each other, and only
 * read sets the id.
 */
package com.weltaria.client.message;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class JoinRejected extends Message {
  private int tableId;
  
  public JoinRejected() {
    super(25);
  }
  
  public int getTableId() {
    return tableId;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeInt(tableId);
  }
  
  public void read(final DataInputStream in) throws IOException {
    tableId = in.readInt();
  }
}
