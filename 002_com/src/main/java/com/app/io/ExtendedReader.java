/*
 * Extends the entry reader so that a page entry of kind -7 is decoded straight from its raw bytes
 * by PixelBuffer rather than built from a parsed block. Every other kind goes to the inherited
 * page loader. A decoding failure is printed to standard output and the page comes back as null.
 */
package com.app.io;

import com.app.layout.Canvas;
import com.app.layout.PixelBuffer;

import java.io.IOException;
import java.io.InputStream;

public class ExtendedReader extends PogReader {
   public ExtendedReader(InputStream input) {
      super(input);
   }

   /**
    * The tag is mapped to its entry position and then to that entry's kind. indexOf throws
    * IllegalArgumentException for a tag not in the table, so a caller unsure of a tag should call
    * hasTag first.
    */
   public Canvas getPage(int tag) {
      if (this.getKind(this.indexOf((short) tag)) == -7) {
         this.logLine(unscrambleText2(""));
         try {
            // openStream rewinds the entry's in-memory bytes, so the same page can be decoded
            // again later. The loader thread must already have stored this entry, because until
            // then its stream slot holds null.
            return PixelBuffer.decodeStream(this.openStream((short) tag));
         } catch (IOException e) {
            this.logLine(new StringBuffer().append(unscrambleText2("")).append(e).toString());
            return null;
         }
      }
      return super.getPage(tag);
   }

   private void logLine(String message) {
      System.out.println(new StringBuffer().append(unscrambleText2("")).append(message).toString());
   }

   // Decodes a string scrambled with a five-byte XOR key.
   private static String unscrambleText2(String text) {
      char[] chars = text.toCharArray();
      int length = chars.length;
      int position = 0;
      int ready;
      if (length == 1) {
         ready = 0;
      } else {
         ready = 1;
      }
      while (true) {
         if (ready != 0) {
            if (position >= length) {
               return new String(chars);
            }
            ready = 0;
            continue;
         }
         char[] buffer = chars;
         int at = position;
         while (true) {
            char current = buffer[at];
            int key;
            switch (position % 5) {
               case 0:
                  key = 69;
                  break;
               case 1:
                  key = 48;
                  break;
               case 2:
                  key = 112;
                  break;
               case 3:
                  key = 93;
                  break;
               default:
                  key = 10;
                  break;
            }
            buffer[at] = (char) (current ^ key);
            position++;
            if (length != 0) {
               ready = 1;
               break;
            }
            buffer = chars;
            at = length;
         }
      }
   }
}
