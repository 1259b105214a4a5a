/*
 * Carries the listed tables as Seat items: write sends an int count and then each Seat's own
 * bytes, and read rejects a negative count with IOException before rebuilding the array.
 */
package com.weltaria.common.messages;

import app.client.Message;
import com.weltaria.client.message.Seat;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

// The table list.
public class TableListMessage extends Message {
  private Seat[] seats;
  
  public TableListMessage() {
    super(1);
  }
  
  public Seat[] getSeats() {
    return seats;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeInt(seats.length);
    for (int i = 0; i < seats.length; ++i) {
      seats[i].write(out);
    }
  }
  
  public void read(final DataInputStream in) throws IOException {
    int size = in.readInt();
    if (size < 0) {
      throw new IOException("Invalid array size: " + size);
    }
    // The array grows only as seats are read, doubling from at most 16 and capped at the count, so
    // 20 seats take an array of 16 and then one of 20.
    seats = new Seat[Math.min(size, 16)];
    for (int i = 0; i < size; ++i) {
      if (i == seats.length) {
        seats = Arrays.copyOf(seats, (int) Math.min(size, seats.length * 2L));
      }
      seats[i] = new Seat();
      seats[i].read(in);
    }
    if (seats.length != size) {
      seats = Arrays.copyOf(seats, size);
    }
  }
}
