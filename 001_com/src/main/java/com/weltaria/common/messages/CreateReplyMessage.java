/*
 * Read takes a boolean and then an int, in the order write puts them; with no setter or filling
 * constructor, accepted and tableId gain values only through read, and the getters expose them.
 */
package com.weltaria.common.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The reply to a create request.
public class CreateReplyMessage extends Message {
  private boolean accepted;
  private int tableId;
  
  public CreateReplyMessage() {
    super(12);
  }
  
  public boolean isAccepted() {
    return accepted;
  }
  
  public int getTableId() {
    return tableId;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeBoolean(accepted);
    out.writeInt(tableId);
  }
  
  public void read(final DataInputStream in) throws IOException {
    accepted = in.readBoolean();
    tableId = in.readInt();
  }
}
