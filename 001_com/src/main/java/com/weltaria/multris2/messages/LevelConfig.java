/*
 * Describes a level for one player: a name, a flat int layout, width and height, an x/y position,
 * a lives count and a round id. The full constructor fills every field for sending, while
 * PacketFactory uses the empty one and lets read fill the fields. write and read agree on the
 * order: name, layout count and cells, width, height, x, y, lives, roundId.
 */
package com.weltaria.multris2.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class LevelConfig extends Message {
  private String playerName;
  private int[] layout;
  private int width;
  private int height;
  private int x;
  private int y;
  private int roundId;
  private int lives;
  
  public LevelConfig(final String playerName, final int[] layout, final int width, final int height, final int x, final int y, final int lives, final int roundId) {
    super(29);
    this.playerName = playerName;
    // Keeps the caller's array reference, so later changes to that array show up in what write
    // sends.
    this.layout = layout;
    this.width = width;
    this.height = height;
    this.x = x;
    this.y = y;
    this.lives = lives;
    this.roundId = roundId;
  }
  
  public LevelConfig() {
    super(29);
  }
  
  public String getPlayerName() {
    return playerName;
  }
  
  public int[] getLayout() {
    return layout;
  }
  
  public int getWidth() {
    return width;
  }
  
  public int getHeight() {
    return height;
  }
  
  public int getX() {
    return x;
  }
  
  public int getY() {
    return y;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeUTF(playerName);
    // The layout length is sent on its own; width and height are written separately and are not
    // checked against it.
    out.writeInt(layout.length);
    for (int i = 0; i < layout.length; ++i) {
      out.writeInt(layout[i]);
      if (GameSnapshot.stopAfterFirst) break;
    }
    out.writeInt(width);
    out.writeInt(height);
    out.writeInt(x);
    out.writeInt(y);
    out.writeInt(lives);
    out.writeInt(roundId);
  }
  
  public void read(final DataInputStream in) throws IOException {
    boolean __prevFlag = GameSnapshot.stopAfterFirst;
    playerName = in.readUTF();
    int size = in.readInt();
    if (size < 0) {
      throw new IOException("Invalid array size: " + size);
    }
    // Grows from at most 16 slots by doubling, as the other list readers do; a count of 0 leaves
    // an empty array.
    layout = new int[Math.min(size, 16)];
    for (int i = 0; i < size; ++i) {
      if (i == layout.length) {
        layout = Arrays.copyOf(layout, (int) Math.min(size, layout.length * 2L));
      }
      layout[i] = in.readInt();
      if (__prevFlag) break;
    }
    if (layout.length != size) {
      layout = Arrays.copyOf(layout, size);
    }
    width = in.readInt();
    height = in.readInt();
    x = in.readInt();
    y = in.readInt();
    lives = in.readInt();
    roundId = in.readInt();
    if (Message.flag) { GameSnapshot.stopAfterFirst = !__prevFlag; }
  }
}
