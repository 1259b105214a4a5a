package com.weltaria.common.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Opens the create-table screen; the server answers with a proposed name.
public class CreateScreenMessage extends Message {
  public CreateScreenMessage() {
    super(10);
  }
  
  public void write(final DataOutputStream out) throws IOException {
  }
  
  public void read(final DataInputStream in) throws IOException {
  }
}
