package com.weltaria.client.message;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Asks to sit at the table of the channel it is sent on.
public class LeaveRequest extends Message {
  public LeaveRequest() {
    super(3);
  }
  
  public void write(final DataOutputStream out) throws IOException {
  }
  
  public void read(final DataInputStream in) throws IOException {
  }
}
