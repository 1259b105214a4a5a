/*
 * Carries a chat line: text and sender as writeUTF strings followed by a boolean flag, read back
 * in that same order.
 */
package com.weltaria.engine.messages;

import app.client.Message;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class ChatMessage extends Message {
  private String text;
  private String sender;
  /**
   * flag has no getter; it only travels through write and read, so a sender sets it through the
   * three-argument constructor.
   */
  private boolean flag;
  
  public ChatMessage() {
    super(13);
  }
  
  public ChatMessage(final String text, final String sender, final boolean flag) {
    super(13);
    this.text = text;
    this.sender = sender;
    this.flag = flag;
  }
  
  public String getText() {
    return text;
  }
  
  public String getSender() {
    return sender;
  }
  
  public void write(final DataOutputStream out) throws IOException {
    out.writeUTF(text);
    out.writeUTF(sender);
    out.writeBoolean(flag);
  }
  
  public void read(final DataInputStream in) throws IOException {
    text = in.readUTF();
    sender = in.readUTF();
    flag = in.readBoolean();
  }
}
