/*
 * Turns a message id and its stream into a decoded message object. Each id from 0 to 33 picks one
 * concrete class, a fresh instance reads its own fields from the stream, and that instance is
 * returned. Ids 26 to 33 map to the classes in this package, matching the id each one passes to
 * its superclass constructor. Any other id, including a negative one, raises an IOException whose
 * message is built by decodeString.
 */
package com.weltaria.ooze.tag;

import app.protocol.Packet;
import app.protocol.PacketFactory;
import com.weltaria.net.messages.CancelPacket;
import com.weltaria.net.messages.ChatSendPacket;
import com.weltaria.net.messages.Config;
import com.weltaria.net.messages.ConnectionLostPacket;
import com.weltaria.net.messages.GameEntry;
import com.weltaria.net.messages.GameSelectPacket;
import com.weltaria.net.messages.JoinResultPacket;
import com.weltaria.engine.messages.ListGamesPacket;
import com.weltaria.net.messages.MessagePacket;
import com.weltaria.net.messages.NamedBlobPacket;
import com.weltaria.net.messages.NamePacket;
import com.weltaria.engine.messages.LoginPacket;
import com.weltaria.engine.messages.NameReplyPacket;
import com.weltaria.net.messages.Type14Packet;
import com.weltaria.net.messages.RemovePlayerPacket;
import com.weltaria.net.messages.Type21Packet;
import com.weltaria.net.messages.SlotList;
import com.weltaria.net.messages.StatusPacket;
import com.weltaria.net.messages.StringArrayPacket;
import com.weltaria.engine.messages.RoomStatusPacket;
import com.weltaria.net.messages.SystemMessagePacket;
import com.weltaria.engine.messages.ReadyPacket;
import com.weltaria.engine.messages.CreateGamePacket;
import com.weltaria.engine.messages.ConfirmPacket;
import com.weltaria.net.messages.Type20Packet;
import com.weltaria.net.messages.Type25Packet;

import java.io.DataInputStream;
import java.io.IOException;

public class TagFactory extends PacketFactory {
   /**
    * in must be positioned at the message's first field, because each read starts consuming at
    * once. An IOException from a read propagates unchanged and leaves the stream partway through
    * the message.
    */
   public Packet readUnknownPacket(int packetId, DataInputStream in) throws IOException {
      if(packetId == 0) {
         // Each branch creates a new instance on every call, so the returned objects are never
         // shared between calls.
         GameEntry packet = new GameEntry();
         packet.read(in);
         return packet;
      } else if(packetId == 1) {
         StatusPacket packet = new StatusPacket();
         packet.read(in);
         return packet;
      } else if(packetId == 2) {
         MessagePacket packet = new MessagePacket();
         packet.read(in);
         return packet;
      } else if(packetId == 3) {
         CancelPacket packet = new CancelPacket();
         packet.read(in);
         return packet;
      } else if(packetId == 4) {
         GameSelectPacket packet = new GameSelectPacket();
         packet.read(in);
         return packet;
      } else if(packetId == 5) {
         ReadyPacket packet = new ReadyPacket();
         packet.read(in);
         return packet;
      } else if(packetId == 6) {
         SystemMessagePacket packet = new SystemMessagePacket();
         packet.read(in);
         return packet;
      } else if(packetId == 7) {
         RoomStatusPacket packet = new RoomStatusPacket();
         packet.read(in);
         return packet;
      } else if(packetId == 8) {
         StringArrayPacket packet = new StringArrayPacket();
         packet.read(in);
         return packet;
      } else if(packetId == 9) {
         JoinResultPacket packet = new JoinResultPacket();
         packet.read(in);
         return packet;
      } else if(packetId == 10) {
         ListGamesPacket packet = new ListGamesPacket();
         packet.read(in);
         return packet;
      } else if(packetId == 11) {
         CreateGamePacket packet = new CreateGamePacket();
         packet.read(in);
         return packet;
      } else if(packetId == 12) {
         ConfirmPacket packet = new ConfirmPacket();
         packet.read(in);
         return packet;
      } else if(packetId == 13) {
         ChatSendPacket packet = new ChatSendPacket();
         packet.read(in);
         return packet;
      } else if(packetId == 14) {
         Type14Packet packet = new Type14Packet();
         packet.read(in);
         return packet;
      } else if(packetId == 15) {
         Config packet = new Config();
         packet.read(in);
         return packet;
      } else if(packetId == 16) {
         RemovePlayerPacket packet = new RemovePlayerPacket();
         packet.read(in);
         return packet;
      } else if(packetId == 17) {
         SlotList packet = new SlotList();
         packet.read(in);
         return packet;
      } else if(packetId == 18) {
         LoginPacket packet = new LoginPacket();
         packet.read(in);
         return packet;
      } else if(packetId == 19) {
         NameReplyPacket packet = new NameReplyPacket();
         packet.read(in);
         return packet;
      } else if(packetId == 20) {
         Type20Packet packet = new Type20Packet();
         packet.read(in);
         return packet;
      } else if(packetId == 21) {
         Type21Packet packet = new Type21Packet();
         packet.read(in);
         return packet;
      } else if(packetId == 22) {
         NamePacket packet = new NamePacket();
         packet.read(in);
         return packet;
      } else if(packetId == 23) {
         NamedBlobPacket packet = new NamedBlobPacket();
         packet.read(in);
         return packet;
      } else if(packetId == 24) {
         ConnectionLostPacket packet = new ConnectionLostPacket();
         packet.read(in);
         return packet;
      } else if(packetId == 25) {
         Type25Packet packet = new Type25Packet();
         packet.read(in);
         return packet;
      } else if(packetId == 26) {
         // Decoding id 26 on its own still runs ExtendedRecord.read, which consults the static
         // counter shared with the list types.
         ExtendedRecord packet = new ExtendedRecord();
         packet.read(in);
         return packet;
      } else if(packetId == 27) {
         NamedInt packet = new NamedInt();
         packet.read(in);
         return packet;
      } else if(packetId == 28) {
         NamedShort packet = new NamedShort();
         packet.read(in);
         return packet;
      } else if(packetId == 29) {
         NamedByteArray packet = new NamedByteArray();
         packet.read(in);
         return packet;
      } else if(packetId == 30) {
         NamedBytePair packet = new NamedBytePair();
         packet.read(in);
         return packet;
      } else if(packetId == 31) {
         // Id 31 reads a list whose entries are each decoded directly by ExtendedRecord.read, not
         // through this factory.
         EntryListTag packet = new EntryListTag();
         packet.read(in);
         return packet;
      } else if(packetId == 32) {
         IntValue packet = new IntValue();
         packet.read(in);
         return packet;
      } else if(packetId == 33) {
         StringIntArrays packet = new StringIntArrays();
         packet.read(in);
         return packet;
      } else {
         // The chain tests ids in ascending order, so reaching this point means the id is outside
         // 0 to 33.
         throw new IOException(decodeString(""));
      }
   }

   // XORs each character with a repeating five-value key.
   private static String decodeString(String encoded) {
      // toCharArray returns a new array, so the input string is left as it is and the result is
      // built from the changed copy.
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int index = 0;
      // checkEnd makes the loop alternate between an end test and decoding one character. Because
      // it starts false for a length of 1, that single character is decoded before the first end
      // test.
      boolean checkEnd = length != 1;

      while(true) {
         boolean decodedOne;
         if(checkEnd) {
            // With length 0 this fires on the first pass, and nothing is changed.
            if(index >= length) {
               return new String(chars);
            }

            checkEnd = false;
         } else {
            char[] target = chars;
            int position = index;

            while(true) {
               byte key;
               // The key is chosen by the character's index modulo 5, so a seven-character input
               // uses key positions 0, 1, 2, 3, 4, 0, 1.
               switch(index % 5) {
               case 0:
                  key = 87;
                  break;
               case 1:
                  key = 13;
                  break;
               case 2:
                  key = 25;
                  break;
               case 3:
                  key = 119;
                  break;
               default:
                  key = 26;
               }

               // XOR is its own inverse, so applying the same key sequence a second time restores
               // the input.
               target[position] = (char)(target[position] ^ key);
               ++index;
               // length is never 0 here, because an empty input returns through the end test
               // first. So this always breaks after one character.
               decodedOne = length != 0;
               if(length != 0) {
                  break;
               }

               target = chars;
               position = length;
            }

            // Setting checkEnd to true sends the next pass to the end test before another
            // character is decoded.
            checkEnd = decodedOne;
         }
      }
   }
}
