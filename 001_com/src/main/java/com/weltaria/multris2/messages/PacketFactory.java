package com.weltaria.multris2.messages;

import com.weltaria.common.messages.TypeEightMessage;
import com.weltaria.common.messages.TypeEighteenMessage;
import com.weltaria.common.messages.TypeElevenMessage;
import com.weltaria.common.messages.TypeFifteenMessage;
import com.weltaria.common.messages.TypeFiveMessage;
import com.weltaria.common.messages.TypeFourMessage;
import com.weltaria.common.messages.TypeFourteenMessage;
import com.weltaria.common.messages.TypeNineMessage;
import com.weltaria.common.messages.TypeNineteenMessage;
import com.weltaria.common.messages.TypeOneMessage;
import com.weltaria.common.messages.TypeSevenMessage;
import com.weltaria.common.messages.TypeSeventeenMessage;
import com.weltaria.common.messages.TypeSixMessage;
import com.weltaria.common.messages.TypeSixteenMessage;
import com.weltaria.common.messages.TypeTenMessage;
import com.weltaria.common.messages.TypeThirteenMessage;
import com.weltaria.common.messages.TypeThreeMessage;
import com.weltaria.common.messages.TypeTwelveMessage;
import com.weltaria.common.messages.TypeTwentyFiveMessage;
import com.weltaria.common.messages.TypeTwentyFourMessage;
import com.weltaria.common.messages.TypeTwentyMessage;
import com.weltaria.common.messages.TypeTwentyOneMessage;
import com.weltaria.common.messages.TypeTwentyThreeMessage;
import com.weltaria.common.messages.TypeTwentyTwoMessage;
import com.weltaria.common.messages.TypeTwoMessage;
import com.weltaria.common.messages.TypeZeroMessage;
import engine.net.Packet;
import engine.net.PacketDecoder;

import java.io.DataInputStream;
import java.io.IOException;

public class PacketFactory extends PacketDecoder {
  // Creates the message for the given type id and reads its contents from the stream.
  public Packet readPacket(final int type, final DataInputStream in) throws IOException {
    if (type == 0) { final TypeZeroMessage packet = new TypeZeroMessage(); packet.read(in); return packet; }
    if (type == 1) { final TypeOneMessage packet = new TypeOneMessage(); packet.read(in); return packet; }
    if (type == 2) { final TypeTwoMessage packet = new TypeTwoMessage(); packet.read(in); return packet; }
    if (type == 3) { final TypeThreeMessage packet = new TypeThreeMessage(); packet.read(in); return packet; }
    if (type == 4) { final TypeFourMessage packet = new TypeFourMessage(); packet.read(in); return packet; }
    if (type == 5) { final TypeFiveMessage packet = new TypeFiveMessage(); packet.read(in); return packet; }
    if (type == 6) { final TypeSixMessage packet = new TypeSixMessage(); packet.read(in); return packet; }
    if (type == 7) { final TypeSevenMessage packet = new TypeSevenMessage(); packet.read(in); return packet; }
    if (type == 8) { final TypeEightMessage packet = new TypeEightMessage(); packet.read(in); return packet; }
    if (type == 9) { final TypeNineMessage packet = new TypeNineMessage(); packet.read(in); return packet; }
    if (type == 10) { final TypeTenMessage packet = new TypeTenMessage(); packet.read(in); return packet; }
    if (type == 11) { final TypeElevenMessage packet = new TypeElevenMessage(); packet.read(in); return packet; }
    if (type == 12) { final TypeTwelveMessage packet = new TypeTwelveMessage(); packet.read(in); return packet; }
    if (type == 13) { final TypeThirteenMessage packet = new TypeThirteenMessage(); packet.read(in); return packet; }
    if (type == 14) { final TypeFourteenMessage packet = new TypeFourteenMessage(); packet.read(in); return packet; }
    if (type == 15) { final TypeFifteenMessage packet = new TypeFifteenMessage(); packet.read(in); return packet; }
    if (type == 16) { final TypeSixteenMessage packet = new TypeSixteenMessage(); packet.read(in); return packet; }
    if (type == 17) { final TypeSeventeenMessage packet = new TypeSeventeenMessage(); packet.read(in); return packet; }
    if (type == 18) { final TypeEighteenMessage packet = new TypeEighteenMessage(); packet.read(in); return packet; }
    if (type == 19) { final TypeNineteenMessage packet = new TypeNineteenMessage(); packet.read(in); return packet; }
    if (type == 20) { final TypeTwentyMessage packet = new TypeTwentyMessage(); packet.read(in); return packet; }
    if (type == 21) { final TypeTwentyOneMessage packet = new TypeTwentyOneMessage(); packet.read(in); return packet; }
    if (type == 22) { final TypeTwentyTwoMessage packet = new TypeTwentyTwoMessage(); packet.read(in); return packet; }
    if (type == 23) { final TypeTwentyThreeMessage packet = new TypeTwentyThreeMessage(); packet.read(in); return packet; }
    if (type == 24) { final TypeTwentyFourMessage packet = new TypeTwentyFourMessage(); packet.read(in); return packet; }
    if (type == 25) { final TypeTwentyFiveMessage packet = new TypeTwentyFiveMessage(); packet.read(in); return packet; }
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
