/*
 * Message holding one player name as a writeUTF string. A freshly built instance has a null name,
 * and writeUTF throws on null, so write works only after read has filled the name.
 */
package com.weltaria.client.message;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlayerLeft extends Message {
  private String playerName;
  
  public PlayerLeft() {
    super(16);
  }
  
  public String getPlayerName() {
    return playerName;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeUTF(playerName);
  }
  
  public void read(final DataInputStream in) throws IOException {
    playerName = in.readUTF();
  }
}
