package com.weltaria.multris2.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class GameSaveData extends Message {
  private GameSnapshot[] snapshots;
  private boolean autosave;
  private int slot;
  private int version;

  public GameSaveData() {
    super(27);
  }

  public GameSnapshot[] getSnapshots() {
    return snapshots;
  }

  public boolean isAutosave() {
    return autosave;
  }

  public int getSlot() {
    return slot;
  }

  public int getVersion() {
    return version;
  }

  public void write(final DataOutputStream out) throws IOException {
    out.writeInt(snapshots.length);
    for (int i = 0; i < snapshots.length; ++i) {
      snapshots[i].write(out);
      if (GameSnapshot.stopAfterFirst) break;
    }
    out.writeBoolean(autosave);
    out.writeInt(slot);
    out.writeInt(version);
  }

  public void read(final DataInputStream in) throws IOException {
    int size = in.readInt();
    if (size < 0) {
      throw new IOException("Invalid array size: " + size);
    }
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
    autosave = in.readBoolean();
    slot = in.readInt();
    version = in.readInt();
  }
}
