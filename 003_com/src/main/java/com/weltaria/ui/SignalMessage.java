/*
 * Message with no payload beyond its target.
 */
package com.weltaria.ui;

public class SignalMessage
    extends Message
{
  public SignalMessage(Receiver target) {
    super(target);
  }
}
