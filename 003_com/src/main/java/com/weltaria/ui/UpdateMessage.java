package com.weltaria.ui;

class UpdateMessage
    extends Message
{
  private final BaseScreen owner;

  public UpdateMessage(BaseScreen
      owner, Receiver owner2, Object object,
      int connection) {
    super(owner2);
    this.owner = owner;
    this.value = object;
    this.index = connection;
  }
  Object value;
  int index;
}
