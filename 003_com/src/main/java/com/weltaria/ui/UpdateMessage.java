/*
 * Internal envelope that BaseScreen posts to itself; value and index are package fields that
 * BaseScreen.receive reads to choose listeners.
 */
package com.weltaria.ui;

class UpdateMessage
    extends Message
{
  private final BaseScreen owner;

  public UpdateMessage(BaseScreen
      owner, Receiver target, Object object,
      int index) {
    super(target);
    this.owner = owner;
    this.value = object;
    this.index = index;
  }
  Object value;
  /**
   * Already mapped by BaseScreen, so -1 stands for the local session.
   */
  int index;
}
