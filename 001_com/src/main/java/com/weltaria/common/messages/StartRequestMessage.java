/*
 * Carries no fields: write adds no bytes to the stream and read consumes none, so neither side
 * needs a body.
 */
package com.weltaria.common.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Asks for a new round.
public class StartRequestMessage extends Message {
  public StartRequestMessage() {
    super(21);
  }
  
  public void write(final DataOutputStream out) throws IOException {
  }
  
  public void read(final DataInputStream in) throws IOException {
  }
}
