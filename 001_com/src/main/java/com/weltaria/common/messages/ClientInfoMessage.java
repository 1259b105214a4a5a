/*
 * Sends a byte, depth, then a writeUTF string, property, and read takes them back in that order;
 * with property "abc" the body is 1 + 2 + 3 = 6 bytes, the 2 being writeUTF's length prefix.
 */
package com.weltaria.common.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Tells the server about the client.
public class ClientInfoMessage extends Message {
  private byte depth;
  private String property;
  
  public ClientInfoMessage() {
    super(18);
  }
  
  public ClientInfoMessage(final byte depth, final String property) {
    super(18);
    this.depth = depth;
    this.property = property;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeByte(depth);
    out.writeUTF(property);
  }
  
  public void read(final DataInputStream in) throws IOException {
    depth = in.readByte();
    property = in.readUTF();
  }
}
