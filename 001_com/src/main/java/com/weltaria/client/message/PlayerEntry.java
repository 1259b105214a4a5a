/*
 * Message describing one player: a name, a title, a score and five flags. write and read handle
 * the fields in one fixed order, so moving a field on one side corrupts every field decoded after
 * it. Strings use writeUTF's length-prefixed form, and only the name, score and hidden flag have
 * getters.
 */
package com.weltaria.client.message;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlayerEntry extends Message {
  private String name;
  private boolean online;
  private boolean admin;
  private String title;
  private int score;
  private boolean muted;
  private boolean banned;
  private boolean hidden;
  
  public PlayerEntry() {
    super(15);
  }
  
  public String getName() {
    return name;
  }
  
  public int getScore() {
    return score;
  }
  
  public boolean isHidden() {
    return hidden;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeUTF(name);
    out.writeBoolean(online);
    out.writeBoolean(admin);
    out.writeUTF(title);
    out.writeInt(score);
    out.writeBoolean(muted);
    out.writeBoolean(banned);
    out.writeBoolean(hidden);
  }
  
  public void read(final DataInputStream in) throws IOException {
    name = in.readUTF();
    online = in.readBoolean();
    admin = in.readBoolean();
    title = in.readUTF();
    score = in.readInt();
    muted = in.readBoolean();
    banned = in.readBoolean();
    hidden = in.readBoolean();
  }
}
