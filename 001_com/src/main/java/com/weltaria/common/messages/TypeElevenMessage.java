package com.weltaria.common.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Creates a table.
public class TypeElevenMessage extends Message {
  private String name;
  private String password;
  private int level;
  private int mode;
  
  public TypeElevenMessage() {
    super(11);
  }
  
  public TypeElevenMessage(final String name, final String password, final int level, final int mode) {
    super(11);
    this.name = name;
    this.password = password;
    this.level = level;
    this.mode = mode;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeUTF(name);
    out.writeUTF(password);
    out.writeInt(level);
    out.writeInt(mode);
  }
  
  public void read(final DataInputStream in) throws IOException {
    name = in.readUTF();
    password = in.readUTF();
    level = in.readInt();
    mode = in.readInt();
  }
}
