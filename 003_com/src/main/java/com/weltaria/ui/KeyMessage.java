/*
 * Message that carries an AWT key event to one receiver.
 */
package com.weltaria.ui;

import java.awt.event.KeyEvent;

public class KeyMessage
    extends Message
{
  private KeyEvent event;

  public KeyMessage(Receiver target, KeyEvent event) {
    super(target);
    this.event = event;
  }

  public KeyEvent getEvent() {
    return event;
  }
}
