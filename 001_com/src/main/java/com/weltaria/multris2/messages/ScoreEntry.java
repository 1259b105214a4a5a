package com.weltaria.multris2.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ScoreEntry extends Message {
  private String name;
  private int score;
  private int level;
  
  public ScoreEntry(final String name, final int score, final int level) {
    super(31);
    this.name = name;
    this.score = score;
    this.level = level;
  }
  
  public ScoreEntry() {
    super(31);
  }
  
  public String getPlayerName() {
    return name;
  }
  
  public int getScore() {
    return score;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeUTF(name);
    out.writeInt(score);
    out.writeInt(level);
  }
  
  public void read(final DataInputStream in) throws IOException {
    name = in.readUTF();
    score = in.readInt();
    level = in.readInt();
  }
}
