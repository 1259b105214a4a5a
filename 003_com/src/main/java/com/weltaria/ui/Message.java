/*
 * Base message, addressed to the Receiver that should handle it.
 */
package com.weltaria.ui;

public class Message {
  private Receiver target;

  public Message(Receiver target) {
    this.target = target;
  }

  public Receiver getTarget() {
    return target;
  }
}
