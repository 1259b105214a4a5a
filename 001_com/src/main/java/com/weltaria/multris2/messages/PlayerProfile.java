package com.weltaria.multris2.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlayerProfile extends Message {
  private String playerName;
  private String avatar;
  private int rank;
  private int wins;
  
  public PlayerProfile(final String playerName, final String avatar, final int rank, final int wins) {
    super(28);
    this.playerName = playerName;
    this.avatar = avatar;
    this.rank = rank;
    this.wins = wins;
  }
  
  public PlayerProfile() {
    super(28);
  }
  
  public String getPlayerName() {
    return playerName;
  }
  
  public String getSenderName() {
    return avatar;
  }
  
  public int getRowCount() {
    return rank;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeUTF(playerName);
    out.writeUTF(avatar);
    out.writeInt(rank);
    out.writeInt(wins);
  }
  
  public void read(final DataInputStream in) throws IOException {
    playerName = in.readUTF();
    avatar = in.readUTF();
    rank = in.readInt();
    wins = in.readInt();
  }
}
