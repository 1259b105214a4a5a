/*
 * Adds chat-style lines made of a sender name and a message to a RichTextLine. It skips senders on
 * a shared ignore list, and it colours a sender's line when a colour is registered for that name.
 */
package com.weltaria.ui.text;

import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;

import com.engine.graphics.Bitmap;
import com.engine.graphics.Raster;

public class ColoredRichTextLine extends RichTextLine {
   /**
    * Static, so every instance shares one ignore list; contains and removeElement compare names
    * with equals.
    */
   static Vector ignoredNames = new Vector();
   /**
    * Per-instance map from sender name to an Integer colour, which addLine reads.
    */
   Hashtable colors = new Hashtable();
   public ColoredRichTextLine( Rectangle bounds, Bitmap font, TextFontMetrics scroll, int lineHeight, int color, Raster[] smileys ) {
      super( bounds, font, scroll, lineHeight, color, smileys );
   }

   public void addLine( String name, String message ) {
      int flag = ControlFlags.flag;
      if ( !ignoredNames.contains(name) ) {
         Integer color = (Integer)this.colors.get(name);
         // An empty name sends the message on its own, with no name prefix, in the fixed colour
         // 16711680.
         if ( name.equals("") ) {
            this.appendLine( message, 16711680 );
            if ( flag == 0 ) {
               return;
            }
         }

         // A registered colour is used in place of the default; without one, the final appendLine
         // uses the one-argument form.
         if ( color != null ) {
            this.appendLine(name + scrambleKey("") + message, color.intValue());
            if ( flag == 0 ) {
               return;
            }
         }

         this.appendLine( name + scrambleKey("") + message );
      }

   }

   public void setIgnored( String name, boolean ignored ) {
      if ( ignored ) {
         // Duplicates are not checked, and removeElement drops only the first match, so a name
         // added twice needs two clears before it stops being ignored.
         ignoredNames.addElement(name);
         if ( ControlFlags.flag == 0 ) {
            return;
         }
      }

      ignoredNames.removeElement(name);
   }

   public boolean isIgnored( String name ) {
      return ignoredNames.contains(name);
   }

   // XORs every character with a repeating five-value key.
   private static String scrambleKey( String text ) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      int index = 0;
      if ( index < length ) do {
         char current = chars[index];
         int key;
         // For example, the character at index 7 uses key 55, since 7 % 5 is 2; XOR undoes itself,
         // so a second pass with the same keys restores the input.
         switch ( index % 5 ) {
            case 0:
               key = 23;
               break;
            case 1:
               key = 37;
               break;
            case 2:
               key = 55;
               break;
            case 3:
               key = 49;
               break;
            default:
               key = 65;
         }

         chars[index] = (char)(current ^ key);
         ++index;
      } while ( index < length );

      return new String(chars);
   }
}
