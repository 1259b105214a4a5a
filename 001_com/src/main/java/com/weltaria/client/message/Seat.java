/*
 * Message whose read and write cover eleven fields in the same fixed order: five ints, two
 * strings, three booleans and a long. This byte layout is what both ends depend on, so a field
 * that is added or moved must change both methods alike. Every field except hidden has a getter.
 */
package com.weltaria.client.message;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// One table of the lobby list.
public class Seat extends Message {
  private int id;
  private String name;
  private String settings;
  private int playerCount;
  private int capacity;
  private int minPlayers;
  private boolean membersOnly;
  private boolean privateTable;
  private boolean hidden;
  private int sortOrder;
  /**
   * Sent as 8 bytes through writeLong and readLong, unlike the 4-byte ints.
   */
  private long timeLeft;
  
  public Seat() {
    super(0);
  }
  
  public int getId() {
    return id;
  }
  
  public String getName() {
    return name;
  }
  
  public String getSettings() {
    return settings;
  }
  
  public int getPlayerCount() {
    return playerCount;
  }
  
  public int getCapacity() {
    return capacity;
  }
  
  public int getMinPlayers() {
    return minPlayers;
  }
  
  public boolean isMembersOnly() {
    return membersOnly;
  }
  
  public boolean isPrivate() {
    return privateTable;
  }
  
  public int getSortOrder() {
    return sortOrder;
  }
  
  public long getTimeLeft() {
    return timeLeft;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeInt(id);
    // With empty name and settings, write produces 35 bytes: five 4-byte ints, three 1-byte
    // booleans, one 8-byte long and two 2-byte string lengths.
    out.writeUTF(name);
    out.writeUTF(settings);
    out.writeInt(playerCount);
    out.writeInt(capacity);
    out.writeInt(minPlayers);
    out.writeBoolean(membersOnly);
    out.writeBoolean(privateTable);
    out.writeBoolean(hidden);
    out.writeInt(sortOrder);
    out.writeLong(timeLeft);
  }
  
  public void read(final DataInputStream in) throws IOException {
    id = in.readInt();
    name = in.readUTF();
    settings = in.readUTF();
    playerCount = in.readInt();
    capacity = in.readInt();
    minPlayers = in.readInt();
    membersOnly = in.readBoolean();
    privateTable = in.readBoolean();
    hidden = in.readBoolean();
    sortOrder = in.readInt();
    timeLeft = in.readLong();
  }
}
