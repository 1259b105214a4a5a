/*
 * Carries a name, a column and a round id, encoded as one modified-UTF-8 string followed by two
 * big-endian ints, in the same order for write and read.
 */
package com.weltaria.multris2.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ScoreEntry extends Message {
  private String name;
  private int column;
  private int roundId;
  
  public ScoreEntry(final String name, final int column, final int roundId) {
    super(31);
    this.name = name;
    this.column = column;
    this.roundId = roundId;
  }
  
  public ScoreEntry() {
    super(31);
  }
  
  /**
   * Returns the name field; the method name and the field name differ.
   */
  public String getPlayerName() {
    return name;
  }
  
  public int getColumn() {
    return column;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeUTF(name);
    out.writeInt(column);
    out.writeInt(roundId);
  }
  
  public void read(final DataInputStream in) throws IOException {
    name = in.readUTF();
    column = in.readInt();
    roundId = in.readInt();
  }
}
