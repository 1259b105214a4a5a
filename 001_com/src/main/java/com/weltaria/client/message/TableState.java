/*
 * Holds a table's players and moves them over a data stream: write sends an int count and then
 * each PlayerEntry's own bytes, and read rebuilds the array from that same layout.
 */
package com.weltaria.client.message;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class TableState extends Message {
  private PlayerEntry[] players;
  
  public TableState() {
    super(17);
  }
  
  public TableState(final PlayerEntry[] players) {
    super(17);
    this.players = players;
  }
  
  public PlayerEntry[] getPlayers() {
    return players;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeInt(players.length);
    for (int i = 0; i < players.length; ++i) {
      players[i].write(out);
    }
  }
  
  public void read(final DataInputStream in) throws IOException {
    int size = in.readInt();
    if (size < 0) {
      throw new IOException("Invalid array size: " + size);
    }
    // The array begins with at most 16 slots and doubles as entries arrive, capped at the count,
    // so a large count allocates nothing ahead of the data; a count of 40 goes 16, 32, then 40.
    players = new PlayerEntry[Math.min(size, 16)];
    for (int i = 0; i < size; ++i) {
      if (i == players.length) {
        players = Arrays.copyOf(players, (int) Math.min(size, players.length * 2L));
      }
      players[i] = new PlayerEntry();
      players[i].read(in);
    }
    if (players.length != size) {
      players = Arrays.copyOf(players, size);
    }
  }
}
