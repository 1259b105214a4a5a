/*
 * Draws a line of text in which emoticon pairs are replaced by small images. encodeTags rewrites
 * recognised pairs into a tagged form. parseTags later splits tagged text into a Vector of String
 * segments and Integer smiley indices, and drawTagged walks that Vector left to right, drawing
 * text with the font and images from the smileys array. The Integer constants are the indices into
 * that array, and parseTags can produce all six of them, so the array must hold at least six
 * images.
 */
package com.weltaria.ui.text;

import java.awt.Rectangle;
import java.util.Vector;

import com.engine.graphics.Bitmap;
import com.engine.graphics.Raster;

public class RichTextLine extends StyledWidget {
   /**
    * Shared marker objects: parseTags stores these in its result, and drawTagged uses their int
    * values as smileys indices.
    */
   public static final Integer SMILE = new Integer( 0 );
   public static final Integer GRIN = new Integer( 1 );
   public static final Integer TONGUE = new Integer( 2 );
   public static final Integer FROWN = new Integer( 3 );
   public static final Integer WINK = new Integer( 4 );
   public static final Integer SURPRISE = new Integer( 5 );
   Raster[] smileys;

   public RichTextLine( Rectangle bounds, Bitmap font, TextFontMetrics scroll, int lineHeight, int color, Raster[] smileys ) {
      super( bounds, font, scroll, lineHeight, color );
      this.smileys = smileys;
   }

   /**
    * Scans once from left to right, with start marking the first character not yet copied into
    * result. Recognised pairs are ':' followed by '(', ')', 'D', 'P' or 'p'; ';' followed by ')';
    * and '8' followed by 'O' or 'o'. Each pair is copied after the plain text before it and is
    * followed by maskText's output, and the tail after the last pair is appended at the end.
    */
   protected String encodeTags( String text ) {
      int flag = ControlFlags.flag;
      String result = "";
      int start = 0;
      int index = 0;
      char[] chars = text.toCharArray();
      while ( index < chars.length ) {
         // The index < length - 1 test keeps chars[index + 1] in bounds, so a marker as the last
         // character stays plain text.
         if ( chars[index] == ':' && index < chars.length - 1 ) {
            switch ( chars[index + 1] ) {
               case 40:
               case 41:
               case 68:
               case 80:
               case 112:
                  result = result + text.substring(start, index);
                  result += ":";
                  result += chars[index + 1];
                  result += maskText("");
                  start = index + 2;
                  break;
               default:
                  break;
            }

            if ( flag != 0 ) {
               break;
            }
         }

         if ( chars[index] == ';' && index < chars.length - 1 ) {
            switch ( chars[index + 1] ) {
               case 41:
                  result = result + text.substring(start, index);
                  result += ";";
                  result += chars[index + 1];
                  result += maskText("");
                  start = index + 2;
                  break;
               default:
                  break;
            }

            if ( flag != 0 ) {
               break;
            }
         }

         if ( chars[index] == '8' && index < chars.length - 1 ) {
            switch ( chars[index + 1] ) {
               case 79:
               case 111:
                  result = result + text.substring(start, index);
                  result += "8";
                  result += chars[index + 1];
                  result += maskText("");
                  start = index + 2;
                  break;
               default:
            }
         }

         ++index;
         if ( flag != 0 ) {
            break;
         }
      }

      if ( start < chars.length ) {
         result += text.substring(start);
      }

      return result;
   }

   // Splits the text into plain segments and the indices of the smileys to draw between them.
   private Vector parseTags( String text ) {
      // Each recognised pair adds the text since start and then its marker, and start jumps four
      // characters past the pair's first character. For example, with ':' at index 2 followed by
      // ')', the parts are chars 0 to 1 and then SMILE, and the next segment begins at index 6.
      int flag = ControlFlags.flag;
      Vector parts = new Vector();
      int start = 0;
      int index = 0;
      char[] chars = text.toCharArray();
      while ( index < chars.length ) {
         if ( chars[index] == ':' && index < chars.length - 1 ) {
            switch ( chars[index + 1] ) {
               // Character codes: '(' gives FROWN, ')' gives SMILE, 'D' gives GRIN, and 'P' or 'p'
               // gives TONGUE.
               case 40:
                  parts.addElement( text.substring(start, index) );
                  parts.addElement( FROWN );
                  start = index + 4;
                  break;
               case 41:
                  parts.addElement( text.substring(start, index) );
                  parts.addElement( SMILE );
                  start = index + 4;
                  break;
               case 68:
                  parts.addElement( text.substring(start, index) );
                  parts.addElement( GRIN );
                  start = index + 4;
                  break;
               case 80:
               case 112:
                  parts.addElement( text.substring(start, index) );
                  parts.addElement( TONGUE );
                  start = index + 4;
                  break;
               default:
                  break;
            }

            if ( flag != 0 ) {
               break;
            }
         }

         if ( chars[index] == ';' && index < chars.length - 1 ) {
            switch ( chars[index + 1] ) {
               // ';' followed by ')' is the only pair that gives WINK.
               case 41:
                  parts.addElement( text.substring(start, index) );
                  parts.addElement( WINK );
                  start = index + 4;
                  break;
               default:
                  break;
            }

            if ( flag != 0 ) {
               break;
            }
         }

         if ( chars[index] == '8' && index < chars.length - 1 ) {
            switch ( chars[index + 1] ) {
               // '8' followed by 'O' or 'o' gives SURPRISE.
               case 79:
               case 111:
                  parts.addElement( text.substring(start, index) );
                  parts.addElement( SURPRISE );
                  start = index + 4;
                  break;
               default:
            }
         }

         ++index;
         if ( flag != 0 ) {
            break;
         }
      }

      // Text after the last pair becomes the final segment, and an empty input yields an empty
      // Vector.
      if ( start < chars.length ) {
         parts.addElement( text.substring(start) );
      }

      return parts;
   }

   /**
    * x is the pen position from the line's left edge. drawString returns the x after the drawn
    * text, and each image moves x on by its width, so segments and smileys sit side by side at row
    * y.
    */
   protected void drawTagged( Raster target, String line, int y, Bitmap font ) {
      Vector parts = this.parseTags(line);
      Raster image;
      int x;
      int index;
      for ( x = 0, index = 0; index < parts.size(); ++index ) {
         Object part = parts.elementAt(index);
         if ( part instanceof String ) {
            x = font.drawString(target, ((String)part), x, y);
         }

         if ( part instanceof Integer ) {
            // The index comes straight from the marker, so the smileys array must cover every
            // marker value that parseTags produces.
            image = this.smileys[((Integer)part).intValue()];
            target.drawImage( image, x, y );
            x += image.getWidth();
         }

         if ( ControlFlags.flag != 0 ) {
            break;
         }
      }
   }

   // XORs every character with a repeating five-value key.
   private static String maskText( String text ) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      int index = 0;
      if ( index < length ) do {
         char current = chars[index];
         int key;
         // This key set differs from ColoredRichTextLine.scrambleKey, and here index positions 0
         // and 4 both use 85.
         switch ( index % 5 ) {
            case 0:
               key = 85;
               break;
            case 1:
               key = 33;
               break;
            case 2:
               key = 46;
               break;
            case 3:
               key = 94;
               break;
            default:
               key = 85;
         }

         chars[index] = (char)(current ^ key);
         ++index;
      } while ( index < length );

      return new String( chars );
   }

}
