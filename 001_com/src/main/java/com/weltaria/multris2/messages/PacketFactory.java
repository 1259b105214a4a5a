/*
 * Turns a numeric message type and a stream into a decoded message object. readPacket tests the id
 * against 0 through 33 in turn, builds the matching class with its no-argument constructor, lets
 * that object's read consume the body, and returns it. An id outside that range ends in an
 * IOException. readPacket reads no id or length itself, so the stream must already sit at the
 * body, encoded in the order the chosen class's read expects.
 */
package com.weltaria.multris2.messages;

import com.weltaria.common.messages.TypeEightMessage;
import com.weltaria.common.messages.ClientInfoMessage;
import com.weltaria.common.messages.CreateTableMessage;
import com.weltaria.client.message.PlayerEntry;
import com.weltaria.common.messages.LeaveTableMessage;
import com.weltaria.client.message.SeatEvent;
import com.weltaria.common.messages.TypeFourteenMessage;
import com.weltaria.client.message.StartGame;
import com.weltaria.engine.messages.ServerNotice;
import com.weltaria.common.messages.TableListMessage;
import com.weltaria.common.messages.TableNameMessage;
import com.weltaria.client.message.TableState;
import com.weltaria.client.message.Countdown;
import com.weltaria.client.message.PlayerLeft;
import com.weltaria.common.messages.CreateScreenMessage;
import com.weltaria.engine.messages.ChatMessage;
import com.weltaria.client.message.LeaveRequest;
import com.weltaria.common.messages.CreateReplyMessage;
import com.weltaria.client.message.JoinRejected;
import com.weltaria.client.message.GameOver;
import com.weltaria.engine.messages.PreviewUpdate;
import com.weltaria.common.messages.StartRequestMessage;
import com.weltaria.common.messages.PictureMessage;
import com.weltaria.common.messages.PictureRequestMessage;
import com.weltaria.client.message.SitAction;
import com.weltaria.client.message.Seat;
import app.client.Message;
import app.client.MessageFactory;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Extends MessageFactory and supplies readPacket; it keeps no fields, so calls share no state.
 */
public class PacketFactory extends MessageFactory {
  // Creates the message for the given type id and reads its contents from the stream.
  public Message readPacket(final int type, final DataInputStream in) throws IOException {
    // Each branch builds a fresh instance, so no decoded message is shared between calls. If read
    // throws, the exception propagates and the partly filled object is dropped.
    if (type == 0) { final Seat packet = new Seat(); packet.read(in); return packet; }
    if (type == 1) { final TableListMessage packet = new TableListMessage(); packet.read(in); return packet; }
    if (type == 2) { final SitAction packet = new SitAction(); packet.read(in); return packet; }
    if (type == 3) { final LeaveRequest packet = new LeaveRequest(); packet.read(in); return packet; }
    if (type == 4) { final SeatEvent packet = new SeatEvent(); packet.read(in); return packet; }
    if (type == 5) { final LeaveTableMessage packet = new LeaveTableMessage(); packet.read(in); return packet; }
    if (type == 6) { final Countdown packet = new Countdown(); packet.read(in); return packet; }
    if (type == 7) { final TableNameMessage packet = new TableNameMessage(); packet.read(in); return packet; }
    if (type == 8) { final TypeEightMessage packet = new TypeEightMessage(); packet.read(in); return packet; }
    if (type == 9) { final StartGame packet = new StartGame(); packet.read(in); return packet; }
    if (type == 10) { final CreateScreenMessage packet = new CreateScreenMessage(); packet.read(in); return packet; }
    if (type == 11) { final CreateTableMessage packet = new CreateTableMessage(); packet.read(in); return packet; }
    if (type == 12) { final CreateReplyMessage packet = new CreateReplyMessage(); packet.read(in); return packet; }
    if (type == 13) { final ChatMessage packet = new ChatMessage(); packet.read(in); return packet; }
    if (type == 14) { final TypeFourteenMessage packet = new TypeFourteenMessage(); packet.read(in); return packet; }
    if (type == 15) { final PlayerEntry packet = new PlayerEntry(); packet.read(in); return packet; }
    if (type == 16) { final PlayerLeft packet = new PlayerLeft(); packet.read(in); return packet; }
    if (type == 17) { final TableState packet = new TableState(); packet.read(in); return packet; }
    if (type == 18) { final ClientInfoMessage packet = new ClientInfoMessage(); packet.read(in); return packet; }
    if (type == 19) { final ServerNotice packet = new ServerNotice(); packet.read(in); return packet; }
    if (type == 20) { final PreviewUpdate packet = new PreviewUpdate(); packet.read(in); return packet; }
    if (type == 21) { final StartRequestMessage packet = new StartRequestMessage(); packet.read(in); return packet; }
    if (type == 22) { final PictureRequestMessage packet = new PictureRequestMessage(); packet.read(in); return packet; }
    if (type == 23) { final PictureMessage packet = new PictureMessage(); packet.read(in); return packet; }
    if (type == 24) { final GameOver packet = new GameOver(); packet.read(in); return packet; }
    if (type == 25) { final JoinRejected packet = new JoinRejected(); packet.read(in); return packet; }
    // Ids 26 to 33 belong to the classes in this package, and each of those classes passes the
    // same number to Message in its constructor; for example, GameSaveData uses 27 both here and
    // in super(27). A new type needs both numbers kept equal.
    if (type == 26) { final GameSnapshot packet = new GameSnapshot(); packet.read(in); return packet; }
    if (type == 27) { final GameSaveData packet = new GameSaveData(); packet.read(in); return packet; }
    if (type == 28) { final PlayerProfile packet = new PlayerProfile(); packet.read(in); return packet; }
    if (type == 29) { final LevelConfig packet = new LevelConfig(); packet.read(in); return packet; }
    if (type == 30) { final Point2 packet = new Point2(); packet.read(in); return packet; }
    if (type == 31) { final ScoreEntry packet = new ScoreEntry(); packet.read(in); return packet; }
    if (type == 32) { final Counter packet = new Counter(); packet.read(in); return packet; }
    if (type == 33) { final ValueLists packet = new ValueLists(); packet.read(in); return packet; }
    // Reached for any id not matched above, including negatives and values above 33. The exception
    // text comes from decryptString, and no bytes of the body have been consumed.
    throw new IOException(decryptString(""));
  }

  // XOR-decodes an obfuscated string literal with a five-character key.
  private static String decryptString(final String str) {
    // toCharArray gives a separate array, so the argument string is left as it was.
    final char[] chars = str.toCharArray();
    // Each character is XORed with one of five fixed values picked by its index modulo 5, so
    // indexes 0 and 5 share a value; the result keeps the input's length.
    for (int i = 0, len = chars.length; i < len; i++)
      chars[i] ^= i % 5 == 0 ? 5 : i % 5 == 1 ? 76 : i % 5 == 2 ? 34 : i % 5 == 3 ? 95 : 12;
    // Running the same routine twice gives back the input, since XOR with the same value undoes
    // itself.
    return new String(chars);
  }
}
