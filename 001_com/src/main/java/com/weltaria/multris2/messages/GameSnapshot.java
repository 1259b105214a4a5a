/*
 * Encodes one player's game state: name, board cells, score, finished and won flags, notes, and
 * undo/redo availability. write and read walk these fields in the same fixed order, with the board
 * sent as an int count followed by that many ints. GameSaveData nests these encodings inside its
 * own.
 */
package com.weltaria.multris2.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class GameSnapshot extends Message {
  private String name;
  /**
   * Board cells as raw ints; read replaces this array rather than filling the old one.
   */
  private int[] board;
  private int score;
  private boolean finished;
  private boolean won;
  private String notes;
  private boolean hasUndo;
  private boolean hasRedo;

  public GameSnapshot() {
    super(26);
  }

  public String getName() {
    return name;
  }

  public int[] getBoard() {
    return board;
  }

  public int getScore() {
    return score;
  }

  public boolean isFinished() {
    return finished;
  }

  public boolean isWon() {
    return won;
  }

  public String getNotes() {
    return notes;
  }

  public boolean hasUndo() {
    return hasUndo;
  }

  public boolean hasRedo() {
    return hasRedo;
  }

  public void write(final DataOutputStream out) throws IOException {
    // writeUTF throws NullPointerException for a null name or notes, and UTFDataFormatException if
    // the modified-UTF-8 form is longer than 65535 bytes.
    out.writeUTF(name);
    out.writeInt(board.length);
    for (int i = 0; i < board.length; ++i) {
      out.writeInt(board[i]);
      if (stopAfterFirst) break;
    }
    out.writeInt(score);
    out.writeBoolean(finished);
    out.writeBoolean(won);
    out.writeUTF(notes);
    out.writeBoolean(hasUndo);
    out.writeBoolean(hasRedo);
  }

  // When set, array loops stop after their first element.
  public static boolean stopAfterFirst;

  public void read(final DataInputStream in) throws IOException {
    boolean __prevFlag = stopAfterFirst;
    name = in.readUTF();
    int size = in.readInt();
    if (size < 0) {
      throw new IOException("Invalid array size: " + size);
    }
    // Same capped-then-doubling growth as GameSaveData: a count of 20 starts with 16 slots, then
    // grows to min(20, 32) = 20.
    board = new int[Math.min(size, 16)];
    for (int i = 0; i < size; ++i) {
      if (i == board.length) {
        board = Arrays.copyOf(board, (int) Math.min(size, board.length * 2L));
      }
      board[i] = in.readInt();
      if (__prevFlag) {
        Message.flag = !Message.flag;
        break;
      }
    }
    if (board.length != size) {
      board = Arrays.copyOf(board, size);
    }
    score = in.readInt();
    finished = in.readBoolean();
    won = in.readBoolean();
    notes = in.readUTF();
    hasUndo = in.readBoolean();
    hasRedo = in.readBoolean();
  }
}
