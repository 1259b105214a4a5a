/*
 * Activate and deactivate hooks; Widget.requestFocus accepts only widgets that implement this.
 */
package com.weltaria.ui;

public interface Lifecycle {
  void activate();
  void deactivate();
}
