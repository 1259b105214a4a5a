/*
 * Holds one player name sent as a writeUTF string; the name-taking constructor builds the request,
 * and the no-argument one leaves name null until read fills it.
 */
package com.weltaria.common.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Asks for the picture of a player.
public class PictureRequestMessage extends Message {
  private String name;
  
  public PictureRequestMessage() {
    super(22);
  }
  
  public PictureRequestMessage(final String name) {
    super(22);
    this.name = name;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeUTF(name);
  }
  
  public void read(final DataInputStream in) throws IOException {
    name = in.readUTF();
  }
}
