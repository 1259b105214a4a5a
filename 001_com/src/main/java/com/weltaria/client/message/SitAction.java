/*
 * Message of two ints, seat then bet, moved in that order as 8 bytes. The no-argument constructor
 * leaves both at 0 for read to fill, while the two-argument constructor builds a message ready to
 * write.
 */
package com.weltaria.client.message;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

// The user settings: client flags (seat) and game options (bet).
public class SitAction extends Message {
  private int seat;
  private int bet;
  
  public SitAction() {
    super(2);
  }
  
  public SitAction(final int seat, final int bet) {
    super(2);
    this.seat = seat;
    this.bet = bet;
  }
  
  public int getSeat() {
    return seat;
  }
  
  public int getBet() {
    return bet;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeInt(seat);
    out.writeInt(bet);
  }
  
  public void read(final DataInputStream in) throws IOException {
    seat = in.readInt();
    bet = in.readInt();
  }
}
