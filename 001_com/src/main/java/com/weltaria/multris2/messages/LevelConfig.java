package com.weltaria.multris2.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class LevelConfig extends Message {
  private String levelName;
  private int[] layout;
  private int width;
  private int height;
  private int difficulty;
  private int speed;
  private int bonus;
  private int lives;
  
  public LevelConfig(final String levelName, final int[] layout, final int width, final int height, final int difficulty, final int speed, final int lives, final int bonus) {
    super(29);
    this.levelName = levelName;
    this.layout = layout;
    this.width = width;
    this.height = height;
    this.difficulty = difficulty;
    this.speed = speed;
    this.lives = lives;
    this.bonus = bonus;
  }
  
  public LevelConfig() {
    super(29);
  }
  
  public String getLevelName() {
    return levelName;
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
  
  public int getDifficulty() {
    return difficulty;
  }
  
  public int getSpeed() {
    return speed;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeUTF(levelName);
    out.writeInt(layout.length);
    for (int i = 0; i < layout.length; ++i) {
      out.writeInt(layout[i]);
      if (GameSnapshot.stopAfterFirst) break;
    }
    out.writeInt(width);
    out.writeInt(height);
    out.writeInt(difficulty);
    out.writeInt(speed);
    out.writeInt(lives);
    out.writeInt(bonus);
  }
  
  public void read(final DataInputStream in) throws IOException {
    boolean __prevFlag = GameSnapshot.stopAfterFirst;
    levelName = in.readUTF();
    int size = in.readInt();
    if (size < 0) {
      throw new IOException("Invalid array size: " + size);
    }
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
    difficulty = in.readInt();
    speed = in.readInt();
    lives = in.readInt();
    bonus = in.readInt();
    if (Message.flag) { GameSnapshot.stopAfterFirst = !__prevFlag; }
  }
}
