/*
 * Callback a Widget calls for each event it dispatches.
 */
package com.weltaria.ui;

public interface EventHandler {
  void onEvent(EventData event);
}
