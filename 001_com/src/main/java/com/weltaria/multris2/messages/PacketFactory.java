package com.weltaria.multris2.messages;

import com.weltaria.common.messages.TypeEightMessage;
import com.weltaria.common.messages.TypeEighteenMessage;
import com.weltaria.common.messages.TypeElevenMessage;
import com.weltaria.client.message.PlayerEntry;
import com.weltaria.common.messages.TypeFiveMessage;
import com.weltaria.client.message.SeatEvent;
import com.weltaria.common.messages.TypeFourteenMessage;
import com.weltaria.client.message.StartGame;
import com.weltaria.engine.messages.ServerNotice;
import com.weltaria.common.messages.TypeOneMessage;
import com.weltaria.common.messages.TypeSevenMessage;
import com.weltaria.client.message.TableState;
import com.weltaria.client.message.Countdown;
import com.weltaria.client.message.PlayerLeft;
import com.weltaria.common.messages.TypeTenMessage;
import com.weltaria.engine.messages.ChatMessage;
import com.weltaria.client.message.LeaveRequest;
import com.weltaria.common.messages.TypeTwelveMessage;
import com.weltaria.client.message.JoinRejected;
import com.weltaria.client.message.GameOver;
import com.weltaria.engine.messages.PreviewUpdate;
import com.weltaria.common.messages.TypeTwentyOneMessage;
import com.weltaria.common.messages.TypeTwentyThreeMessage;
import com.weltaria.common.messages.TypeTwentyTwoMessage;
import com.weltaria.client.message.SitAction;
import com.weltaria.client.message.Seat;
import app.client.Message;
import app.client.MessageFactory;

import java.io.DataInputStream;
import java.io.IOException;

public class PacketFactory extends MessageFactory {
  // Creates the message for the given type id and reads its contents from the stream.
  public Message readPacket(final int type, final DataInputStream in) throws IOException {
    if (type == 0) { final Seat packet = new Seat(); packet.read(in); return packet; }
    if (type == 1) { final TypeOneMessage packet = new TypeOneMessage(); packet.read(in); return packet; }
    if (type == 2) { final SitAction packet = new SitAction(); packet.read(in); return packet; }
    if (type == 3) { final LeaveRequest packet = new LeaveRequest(); packet.read(in); return packet; }
    if (type == 4) { final SeatEvent packet = new SeatEvent(); packet.read(in); return packet; }
    if (type == 5) { final TypeFiveMessage packet = new TypeFiveMessage(); packet.read(in); return packet; }
    if (type == 6) { final Countdown packet = new Countdown(); packet.read(in); return packet; }
    if (type == 7) { final TypeSevenMessage packet = new TypeSevenMessage(); packet.read(in); return packet; }
    if (type == 8) { final TypeEightMessage packet = new TypeEightMessage(); packet.read(in); return packet; }
    if (type == 9) { final StartGame packet = new StartGame(); packet.read(in); return packet; }
    if (type == 10) { final TypeTenMessage packet = new TypeTenMessage(); packet.read(in); return packet; }
    if (type == 11) { final TypeElevenMessage packet = new TypeElevenMessage(); packet.read(in); return packet; }
    if (type == 12) { final TypeTwelveMessage packet = new TypeTwelveMessage(); packet.read(in); return packet; }
    if (type == 13) { final ChatMessage packet = new ChatMessage(); packet.read(in); return packet; }
    if (type == 14) { final TypeFourteenMessage packet = new TypeFourteenMessage(); packet.read(in); return packet; }
    if (type == 15) { final PlayerEntry packet = new PlayerEntry(); packet.read(in); return packet; }
    if (type == 16) { final PlayerLeft packet = new PlayerLeft(); packet.read(in); return packet; }
    if (type == 17) { final TableState packet = new TableState(); packet.read(in); return packet; }
    if (type == 18) { final TypeEighteenMessage packet = new TypeEighteenMessage(); packet.read(in); return packet; }
    if (type == 19) { final ServerNotice packet = new ServerNotice(); packet.read(in); return packet; }
    if (type == 20) { final PreviewUpdate packet = new PreviewUpdate(); packet.read(in); return packet; }
    if (type == 21) { final TypeTwentyOneMessage packet = new TypeTwentyOneMessage(); packet.read(in); return packet; }
    if (type == 22) { final TypeTwentyTwoMessage packet = new TypeTwentyTwoMessage(); packet.read(in); return packet; }
    if (type == 23) { final TypeTwentyThreeMessage packet = new TypeTwentyThreeMessage(); packet.read(in); return packet; }
    if (type == 24) { final GameOver packet = new GameOver(); packet.read(in); return packet; }
    if (type == 25) { final JoinRejected packet = new JoinRejected(); packet.read(in); return packet; }
    if (type == 26) { final GameSnapshot packet = new GameSnapshot(); packet.read(in); return packet; }
    if (type == 27) { final GameSaveData packet = new GameSaveData(); packet.read(in); return packet; }
    if (type == 28) { final PlayerProfile packet = new PlayerProfile(); packet.read(in); return packet; }
    if (type == 29) { final LevelConfig packet = new LevelConfig(); packet.read(in); return packet; }
    if (type == 30) { final Point2 packet = new Point2(); packet.read(in); return packet; }
    if (type == 31) { final ScoreEntry packet = new ScoreEntry(); packet.read(in); return packet; }
    if (type == 32) { final Counter packet = new Counter(); packet.read(in); return packet; }
    if (type == 33) { final ValueLists packet = new ValueLists(); packet.read(in); return packet; }
    throw new IOException(decryptString(""));
  }

  // XOR-decodes an obfuscated string literal with a five-character key.
  private static String decryptString(final String str) {
    final char[] chars = str.toCharArray();
    for (int i = 0, len = chars.length; i < len; i++)
      chars[i] ^= i % 5 == 0 ? 5 : i % 5 == 1 ? 76 : i % 5 == 2 ? 34 : i % 5 == 3 ? 95 : 12;
    return new String(chars);
  }
}
