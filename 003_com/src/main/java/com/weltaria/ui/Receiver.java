/*
 * Anything that handles a Message.
 */
package com.weltaria.ui;

public interface Receiver {
  void receive(Message msg);
}
