package com.weltaria.common.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Leaves the table of the channel; the server answers with the same.
public class LeaveTableMessage extends Message {
  public LeaveTableMessage() {
    super(5);
  }
  
  public void write(final DataOutputStream out) throws IOException {
  }
  
  public void read(final DataInputStream in) throws IOException {
  }
}
