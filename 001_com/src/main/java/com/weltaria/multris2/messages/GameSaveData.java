/*
 * Bundles a list of game snapshots with a running flag, a clock step and a round id. write emits
 * the snapshot count, then each snapshot's own encoding, then the three scalars. read consumes
 * them in the same order and hands each element to GameSnapshot.read, so the two methods have to
 * change together.
 */
package com.weltaria.multris2.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class GameSaveData extends Message {
  private GameSnapshot[] snapshots;
  private boolean running;
  private int clockStep;
  private int roundId;

  public GameSaveData() {
    super(27);
  }

  public GameSnapshot[] getSnapshots() {
    return snapshots;
  }

  public boolean isRunning() {
    return running;
  }

  public int getClockStep() {
    return clockStep;
  }

  public int getRoundId() {
    return roundId;
  }

  public void write(final DataOutputStream out) throws IOException {
    out.writeInt(snapshots.length);
    for (int i = 0; i < snapshots.length; ++i) {
      snapshots[i].write(out);
      if (GameSnapshot.stopAfterFirst) break;
    }
    out.writeBoolean(running);
    out.writeInt(clockStep);
    out.writeInt(roundId);
  }

  public void read(final DataInputStream in) throws IOException {
    int size = in.readInt();
    if (size < 0) {
      throw new IOException("Invalid array size: " + size);
    }
    // The array starts at no more than 16 slots and doubles as elements arrive, so a large claimed
    // count allocates nothing up front. For a size of 40 it grows 16, then 32, then 40. The long
    // multiply keeps the doubling from overflowing int.
    snapshots = new GameSnapshot[Math.min(size, 16)];
    for (int i = 0; i < size; ++i) {
      if (i == snapshots.length) {
        snapshots = Arrays.copyOf(snapshots, (int) Math.min(size, snapshots.length * 2L));
      }
      snapshots[i] = new GameSnapshot();
      snapshots[i].read(in);
      if (GameSnapshot.stopAfterFirst) break;
    }
    if (snapshots.length != size) {
      snapshots = Arrays.copyOf(snapshots, size);
    }
    running = in.readBoolean();
    clockStep = in.readInt();
    roundId = in.readInt();
  }
}
