/*
 * Moves a player name and raw image bytes: write sends the name, an int byte count, then the
 * bytes, and read allocates an array of the sent count and fills it with readFully, which throws
 * EOFException if the stream ends first.
 */
package com.weltaria.common.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The picture of a player, as image file bytes.
public class PictureMessage extends Message {
  private String name;
  private byte[] data;
  
  public PictureMessage() {
    super(23);
  }
  
  public String getName() {
    return name;
  }
  
  public byte[] getData() {
    return data;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeUTF(name);
    out.writeInt(data.length);
    out.write(data);
  }
  
  public void read(final DataInputStream in) throws IOException {
    name = in.readUTF();
    data = new byte[in.readInt()];
    in.readFully(data);
  }
}
