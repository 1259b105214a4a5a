/*
 * Application entry point: main builds the launcher and calls launch, and the Launcher base class
 * gets its parts through the overrides here. These are a MultrisView bound to this launcher, a
 * PacketFactory for messages, the app name and two fixed integers. Each text value passes through
 * decode before it is used.
 */
package com.weltaria.multris2.app;

import app.client.MessageFactory;

import com.weltaria.ui.PlatformBridge;
import com.weltaria.app.Launcher;
import com.weltaria.multris2.board.Pieces;
import com.weltaria.multris2.game.MultrisView;
import com.weltaria.multris2.messages.PacketFactory;

public class MultrisApp extends Launcher implements Pieces {

   public static void main(String[] args) {
      new MultrisApp().launch();
   }

   public MultrisApp() {
      super(decode(""), decode(""));
   }

   public PlatformBridge createView() {
      return new MultrisView(this);
   }

   public int getRevision() {
      return 2;
   }

   public int getRequiredVersion() {
      return 5;
   }

   public MessageFactory createMessageFactory() {
      return new PacketFactory();
   }

   public String getAppName() {
      return decode("");
   }

   // XOR each character with a rotating five-value key
   private static String decode(String str) {
      char[] cs = str.toCharArray();
      int i = 0;
      // The key depends only on the index, because i % 5 picks one of five values: index 7 gives 7
      // % 5 = 2 and uses 97. XOR with the same key twice restores a character.
      if( i < cs.length ) do {
         int key;
         switch( i % 5 ) {
         case 0:
            key = 8;
            break;
         case 1:
            key = 117;
            break;
         case 2:
            key = 97;
            break;
         case 3:
            key = 4;
            break;
         default:
            key = 60;
            break;
         }
         cs[i] = (char)(cs[i] ^ key);
         i++;
      } while( i < cs.length );
      return new String(cs);
   }


}
