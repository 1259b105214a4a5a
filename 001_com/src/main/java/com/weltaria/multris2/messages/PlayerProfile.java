/*
 * Carries two names, a row count and a round id, written as two modified-UTF-8 strings followed by
 * two big-endian ints and read back in that order.
 */
package com.weltaria.multris2.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class PlayerProfile extends Message {
  private String playerName;
  private String senderName;
  private int rowCount;
  private int roundId;
  
  /**
   * Builds a message to send; PacketFactory instead uses the empty constructor and lets read fill
   * the fields.
   */
  public PlayerProfile(final String playerName, final String senderName, final int rowCount, final int roundId) {
    super(28);
    this.playerName = playerName;
    this.senderName = senderName;
    this.rowCount = rowCount;
    this.roundId = roundId;
  }
  
  public PlayerProfile() {
    super(28);
  }
  
  public String getPlayerName() {
    return playerName;
  }
  
  public String getSenderName() {
    return senderName;
  }
  
  public int getRowCount() {
    return rowCount;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeUTF(playerName);
    out.writeUTF(senderName);
    out.writeInt(rowCount);
    // roundId is sent and read but has no getter here.
    out.writeInt(roundId);
  }
  
  public void read(final DataInputStream in) throws IOException {
    playerName = in.readUTF();
    senderName = in.readUTF();
    rowCount = in.readInt();
    roundId = in.readInt();
  }
}
