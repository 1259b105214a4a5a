/*
 * Message with no payload beyond its target.
 */
package com.weltaria.ui;

public class NotifyMessage
    extends Message
{
  public NotifyMessage(Receiver target) {
    super(target);
  }
}
