/*
 * Carries one round id, written and read as a single four-byte big-endian int.
 */
package com.weltaria.multris2.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class Counter extends Message {
  private int roundId;
  
  public Counter() {
    // 32 is the id PacketFactory maps back to this class.
    super(32);
  }
  
  public int getRoundId() {
    return roundId;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeInt(roundId);
  }
  
  public void read(final DataInputStream in) throws IOException {
    roundId = in.readInt();
  }
}
