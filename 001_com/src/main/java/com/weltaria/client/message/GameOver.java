package com.weltaria.client.message;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The session is over (end of a trial).
public class GameOver extends Message {
  public GameOver() {
    super(24);
  }
  
  public void write(final DataOutputStream out) throws IOException {
  }
  
  public void read(final DataInputStream in) throws IOException {
  }
}
