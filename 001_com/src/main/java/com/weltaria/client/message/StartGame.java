/*
 * Message holding one boolean, accepted, sent as a single byte; it stays false until read fills
 * it, since there is no setter.
 */
package com.weltaria.client.message;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class StartGame extends Message {
  private boolean accepted;
  
  public StartGame() {
    super(9);
  }
  
  public boolean isAccepted() {
    return accepted;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeBoolean(accepted);
  }
  
  public void read(final DataInputStream in) throws IOException {
    accepted = in.readBoolean();
  }
}
