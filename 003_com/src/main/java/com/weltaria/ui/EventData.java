/*
 * Payload handed to EventHandlers, along with the Widget that fired it.
 */
package com.weltaria.ui;

public class EventData
{
  private Widget source;
  private Object payload;

  public EventData() {
    this(null);
  }

  public EventData(Object object) {
    this.payload = object;
  }

  /**
   * Package-private, set by Widget.dispatchEvent just before the handlers run, so it is null
   * before dispatch.
   */
  void setSource(Widget source) {
    this.source = source;
  }

  public Widget getSource() {
    return source;
  }

  public Object getPayload() {
    return payload;
  }
}
