/*
 * Carries name, password, round length and mode: write sends the two strings with writeUTF and
 * then the two ints as four bytes each, and read takes them in that exact order, so a field must
 * be changed in both methods together; write needs both strings non-null, as the four-argument
 * constructor sets them.
 */
package com.weltaria.common.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// Creates a table.
public class CreateTableMessage extends Message {
  private String name;
  private String password;
  private int roundLength;
  private int mode;
  
  public CreateTableMessage() {
    super(11);
  }
  
  public CreateTableMessage(final String name, final String password, final int roundLength, final int mode) {
    super(11);
    this.name = name;
    this.password = password;
    this.roundLength = roundLength;
    this.mode = mode;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeUTF(name);
    out.writeUTF(password);
    out.writeInt(roundLength);
    out.writeInt(mode);
  }
  
  public void read(final DataInputStream in) throws IOException {
    name = in.readUTF();
    password = in.readUTF();
    roundLength = in.readInt();
    mode = in.readInt();
  }
}
