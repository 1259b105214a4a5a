/*
 * Message that carries an AWT mouse event to one receiver, with a consumed flag that starts false.
 */
package com.weltaria.ui;

import java.awt.event.MouseEvent;

public class MouseMessage
    extends Message
{
  private MouseEvent event;
  private boolean consumed;

  public MouseMessage(Receiver target, MouseEvent event) {
    super(target);
    this.event = event;
  }

  public MouseEvent getEvent() {
    return event;
  }

  /**
   * Once set, the flag stays set; nothing in this class clears it.
   */
  public void consume() {
    this.consumed = true;
  }

  public boolean isConsumed() {
    return consumed;
  }
}
