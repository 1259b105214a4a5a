/*
 * Message that carries an arbitrary data object to one receiver.
 */
package com.weltaria.ui;

public class DataMessage
    extends Message
{
  private Object data;

  public DataMessage(Receiver target, Object data) {
    super(target);
    this.data = data;
  }

  public Object getData() {
    return data;
  }
}
