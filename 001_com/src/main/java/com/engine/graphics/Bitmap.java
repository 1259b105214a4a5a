/*
 * A bitmap font. parse reads a header and a list of glyph Rasters, each tagged with the one-byte
 * character it draws, and builds a 256-entry table from character code to glyph index. Each glyph
 * carries originX of padding on both sides and originY above and below, and the constructor
 * subtracts this to get pen advances and the line height. Drawing methods look glyphs up through
 * the table and blit them onto a target Raster. The wrapping path splits text into lines by pixel
 * width, trims them and draws them aligned into a scratch Raster before copying it to the target.
 */
package com.engine.graphics;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Bitmap {
    private Raster[] glyphs;
    /**
     * Maps a character's low byte to an index into glyphs, or to -1 when the font has no glyph for
     * it.
     */
    private int[] charIndex;
    private int originX;
    private int originY;
    private boolean doubleSpace;
    /**
     * Horizontal pen step for each glyph, parallel to glyphs.
     */
    private int[] advances;
    private int glyphCount;
    /**
     * Height of one text line without vertical padding; it stays 0 for a font with no glyphs.
     */
    private int lineHeight;

    Bitmap( Raster[] glyphs, int[] charIndex, int originX, int originY, boolean doubleSpace )
    {
        this.glyphs = glyphs;
        this.charIndex = charIndex;
        this.doubleSpace = doubleSpace;
        this.originX = originX;
        this.originY = originY;
        this.advances = new int[glyphs.length];
        for ( int i = 0; i < advances.length; ++i )
        {
            // Padding is removed from both sides, so a glyph 10 pixels wide with originX 2 moves
            // the pen by 6.
            advances[i] = glyphs[i].getWidth() - 2 * originX;
            if (Raster.flag) break;
        }
        glyphCount = glyphs.length;
        if ( glyphs.length != 0 )
        {
            lineHeight = glyphs[0].getHeight() - 2 * originY;
        }
    }

    /**
     * Returns the pen position after the last character, so another call can continue where this
     * one stopped.
     */
    public int drawString( Raster target, String text, int x, int y )
    {
        int cursor = x;
        for ( int i = 0, len = text.length(); i < len; ++i )
        {
            cursor += drawChar( target, text.charAt( i ), cursor, y );
            if (Raster.flag) break;
        }
        return cursor;
    }

    public void drawAligned( Raster target, String text, int x, int y, int alignment )
    {
        // Alignment 0 starts the text at x, 1 ends it at x and 2 centres it on x: a 40-pixel
        // string centred at x 100 starts at 80. Any other value throws.
        int tx;
        // while the flag is set each case falls through to the next
        switch ( alignment )
        {
            case 0:
                tx = x;
                if (!Raster.flag)
                {
                    drawString( target, text, tx, y );
                    return;
                }
            case 1:
                tx = x - stringWidth( text );
                if (!Raster.flag)
                {
                    drawString( target, text, tx, y );
                    return;
                }
            case 2:
                tx = x - stringWidth( text ) / 2;
                if (!Raster.flag)
                {
                    drawString( target, text, tx, y );
                    return;
                }
            default:
                throw new RuntimeException( decodeString(""));
        }
    }

    public int drawChar( Raster target, char ch, int x,
                         int y )
    {
        int idx = charIndex[ch & 0xff];

        if ( idx == -1 )
        {
            // A character without a glyph draws nothing and does not move the pen.
            return 0;
        }

        // The glyph is shifted up and left by its padding so that the pen point lands on its
        // drawable area.
        target.drawImage( glyphs[idx], x-originX, y-originY );
        return advances[idx];
    }

    public int charWidth( char ch )
    {
        int idx = charIndex[ch & 0xff];

        if ( idx == -1 )
        {
            return 0;
        }
        return advances[idx];
    }

    public void drawWrapped( Raster target, String text, int x, int y,
                             int width, int height, boolean trim, int align )
    {
        layoutWrapped( target, text, x, y, width, height, trim, align,
                       false );
    }

    /**
     * The third argument is passed on as trim, and indentation is always off.
     */
    public Vector wrapText( String text, int width, boolean indent )
    {
        return wrapTextIndent( text, width, indent, false );
    }

    /**
     * Splits text into lines no wider than width pixels. A line breaks on '\n', and also whenever
     * the running width passes the limit after a character is added. With trim, the current word
     * moves to the next line unless it began the line or the overflowing character is whitespace;
     * without trim, the line breaks at that character. With indent, lines after the first width
     * break get INDENT_STR in front, and their width includes that prefix measured in space
     * glyphs.
     */
    public Vector wrapTextIndent( String text, int width,
                                  boolean trim, boolean indent )
    {
        String INDENT_STR = decodeString("");
        int indentWordWidth = 0;

        if ( indent )
        {
            int i = charIndex[' '];
            if ( i != -1 )
            {
                indentWordWidth = INDENT_STR.length() * advances[i];
            }
        }

        // Becomes true once any width break has happened; from then on indented lines get the
        // prefix.
        boolean firstline = false;

        int advance;
        char[] ca = text.toCharArray();
        Vector result = new Vector();
        int lineWidth = 0;
        int wordStart = 0;
        int wordWidth = 0;
        // Line width measured before the current word began; 0 means the word started the line.
        int categoryWidth = 0;
        int lineStart = 0;
        // True while scanning whitespace, so the next non-whitespace character starts a new word.
        boolean inCategory = true;

        for ( int i = 0; i < ca.length; ++i )
        {
            if ( inCategory && !isWhitespace( ca[i] ) )
            {
                wordStart = i;
                wordWidth = 0;
                categoryWidth = lineWidth;
                inCategory = false;
            }

            if ( isWhitespace( ca[i] ) )
            {
                inCategory = true;
            }

            advance = 0;
            int idx = charIndex[ca[i] & 0xff];

            if ( idx != -1 )
            {
                advance = advances[idx];
            }

            lineWidth += advance;
            if ( !isWhitespace( ca[i] ) )
            {
                wordWidth += advance;
            }

            // The newline itself is left out of the emitted line, and every counter restarts after
            // it.
            if ( ca[i] == '\n' )
            {
                if ( firstline && indent )
                {
                    result.addElement( new StringBuffer().append(INDENT_STR).append(text.substring( lineStart, i )).toString());
                    if (Raster.flag) result.addElement( text.substring( lineStart, i ) );
                }
                else
                {
                    result.addElement( text.substring( lineStart, i ) );
                }

                wordStart = i + 1;
                lineStart = i + 1;
                lineWidth = 0;
                categoryWidth = 0;
                wordWidth = 0;
            }

            // Example with trim, width 20 and every advance 5: for "ab cd" the width reaches 25 at
            // 'd'. The word "cd" began at width 15, so "ab " is emitted and "cd", width 10, starts
            // the next line.
            if ( lineWidth > width )
            {
                if ( trim )
                {
                    // If the last word filled up the line, publish the word on the next line. Else,
                    // suspend the word, and publish the rest of the line
                    boolean breakAtChar = ( categoryWidth == 0 ) || isWhitespace( ca[i] );
                    if ( breakAtChar )
                    {
                        if ( firstline && indent )
                        {
                            result.addElement( new StringBuffer().append(INDENT_STR).append(text.substring( lineStart, i )).toString());
                            if (Raster.flag) result.addElement( text.substring( lineStart, i ) );
                        }
                        else
                        {
                            result.addElement( text.substring( lineStart, i ) );
                        }

                        if ( isWhitespace( ca[i] ) )
                        {
                            lineWidth = ( Raster.flag ) ? ( advance ) : ( 0 );
                        }
                        else
                        {
                            lineWidth = advance;
                        }
                        // The overflowing character opens the next line, so no character is
                        // dropped.
                        lineStart = i;
                        wordStart = i;
                    }
                    if ( !breakAtChar || Raster.flag )
                    {
                        if ( firstline && indent )
                        {
                            result.addElement( new StringBuffer().append(INDENT_STR).append(text.substring( lineStart, wordStart )).toString());
                            if (Raster.flag) result.addElement( text.substring( lineStart, wordStart ) );
                        }
                        else
                        {
                            result.addElement( text.substring( lineStart, wordStart ) );
                        }

                        // The carried word's width becomes the width of the new line.
                        lineWidth = wordWidth;
                        lineStart = wordStart;
                    }

                    categoryWidth = 0;
                    wordWidth = 0;

                }
                if ( !trim || Raster.flag )
                {
                    if ( firstline && indent )
                    {
                        result.addElement( new StringBuffer().append(INDENT_STR).append(text.substring( lineStart, i )).toString());
                        if (Raster.flag) result.addElement( text.substring( lineStart, i ) );
                    }
                    else
                    {
                        result.addElement( text.substring( lineStart, i ) );
                    }

                    lineWidth = advance;
                    lineStart = i;
                    wordStart = i;
                    categoryWidth = 0;
                    wordWidth = 0;
                }

                firstline = true;
                if ( indent && firstline )
                {
                    lineWidth += indentWordWidth;
                }
            }
            if (Raster.flag) break;
        }

        // The remainder after the last break is always added, so empty text yields a single empty
        // line.
        if ( firstline && indent )
        {
            result.addElement(new StringBuffer().append(INDENT_STR).append(text.substring( lineStart )).toString());
            if (Raster.flag) result.addElement( text.substring( lineStart ) );
        }
        else
        {
            result.addElement( text.substring( lineStart ) );
        }

        return result;
    }

    /**
     * With measureOnly it returns the height the wrapped text needs, the number of lines times
     * lineHeight, without drawing; otherwise it draws and returns 0.
     */
    private int layoutWrapped( Raster target, String text, int x, int y,
                               int width, int height, boolean trim, int align,
                               boolean measureOnly )
    {
        int rx, ly;
        // Wrapping here never indents.
        Vector lines = wrapTextIndent( text, width, trim, false );

        if ( measureOnly )
        {
            return lines.size() * lineHeight;
        }

        for ( int i = 0; i < lines.size(); ++i )
        {
            // Leading and trailing spaces left by the wrapper are removed first, so right-aligned
            // and centred lines align on their visible text.
            lines.setElementAt( trimText( (String) lines.elementAt( i ) ), i );
            if (Raster.flag) break;
        }

        int m = ( doubleSpace ) ? ( 2 ) : ( 1 );
        // Lines are drawn into a width by height scratch Raster, which is copied to the target at
        // x, y in one step.
        Raster tmp = new Raster( width, height, m );
        // while the flag is set each case falls through to the next
        switch ( align )
        {
            // The anchor x for drawAligned is the box's left edge, right edge or middle.
            case 0:
                rx = 0;
                if (!Raster.flag) break;
            case 1:
                rx = width;
                if (!Raster.flag) break;
            case 2:
                rx = width / 2;
                if (!Raster.flag) break;
            default:
                throw new IllegalArgumentException( decodeString(""));
        }
        for ( int i = 0; i < lines.size(); i++ )
        {
            // Each line sits lineHeight below the previous one, starting at the top of the box.
            ly = lineHeight * i;
            drawAligned( tmp, (String) lines.elementAt( i ), rx, ly, align );
            if (Raster.flag) break;
        }
        target.drawImage( tmp, x, y );
        return 0;
    }

    /**
     * Removes spaces and tabs from both ends: " ab " gives "ab". A line of only whitespace gives
     * "", because first reaches the length and last stops at length - 1.
     */
    private String trimText( String text )
    {
        int first, last;
        char[] ca = text.toCharArray();
        int length = ca.length;

        if ( length == 0 )
        {
            return "";
        }

        for ( first = 0; first < length && isWhitespace( ca[first] ); ++first )
        {
            if (Raster.flag) break;
        }
        for ( last = length - 1; isWhitespace( ca[last] ) && last > first && last > 0; --last )
        {
            if (Raster.flag) break;
        }
        return text.substring( first, last + 1 );
    }

    /**
     * Only space and tab count, so '\n' and every other character are treated as word characters.
     */
    private boolean isWhitespace( char c )
    {
        return c == ' ' || c == '\t';
    }

    /**
     * Unknown characters add 0, as in drawChar, so the result equals how far drawString moves the
     * pen.
     */
    public int stringWidth( String text )
    {
        int w = 0;
        int idx;

        for ( int i = 0, len = text.length(); i < len; ++i )
        {
            idx = charIndex[text.charAt( i ) & 0xff];
            if ( idx != -1 )
            {
                w += advances[idx];
            }
            if (Raster.flag) break;
        }
        return w;
    }

    /**
     * Returns the full height of glyph 0 with its padding, unlike the lineHeight field, and needs
     * at least one glyph.
     */
    public int getLineHeight()
    {
        return glyphs[0].getHeight();
    }

    /**
     * Returns null on any read failure, so callers must check the result.
     */
    public static Bitmap load( InputStream in )
    {
        try
        {
            return parse( in );
        }
        catch ( java.io.IOException e )
        {
            return null;
        }
    }

    private static Bitmap parse( InputStream in )
            throws java.io.IOException
    {
        int originX, originY;
        boolean doubleSpace;
        int numGlyphs;
        Raster[] r;
        int[] c;

        // originX, originY and the glyph count are unsigned bytes, so a font holds at most 255
        // glyphs; doubleSpace is a one-byte boolean.
        DataInputStream data = new DataInputStream( in );

        // Read header
        originX = data.readByte() & 0xFF;
        originY = data.readByte() & 0xFF;
        doubleSpace = data.readBoolean();
        numGlyphs = data.readByte() & 0xFF;

        // Load rasters and corresponding chars
        r = new Raster[numGlyphs];
        c = new int[numGlyphs];

        // Raster.read consumes the underlying stream directly; mixing it with reads through data
        // stays in step because DataInputStream adds no buffering of its own.
        for ( int i = 0; i < numGlyphs; i++ )
        {
            // read bitmap
            r[i] = Raster.read( in, null );

            // read char
            c[i] = data.readByte() & 0xFF;
            if (Raster.flag) break;
        }

        // Load all the chars into the array
        int[] ci = new int[256];

        for ( int i = 0; i <= 255; i++ )
        {
            ci[i] = -1;
            if (Raster.flag) break;
        }

        for ( int i = 0; i < numGlyphs; i++ )
        {
            // If two glyphs name the same character, the later one wins in the table.
            ci[c[i]] = i;
            if (Raster.flag) break;
        }
        return new Bitmap( r, ci, originX, originY, doubleSpace );
    }

    // XOR-decodes an obfuscated string literal
    private static String decodeString(String base)
    {
        // Returns a copy of base with each character XORed by keyFor(position % 5), so the key
        // repeats every five characters; empty input gives an empty string.
        char[] chars = base.toCharArray();
        int len = chars.length;
        int idx = 0;
        boolean running = len != 1;
        while (true)
        {
            if (running)
            {
                if (idx >= len)
                {
                    return new String(chars);
                }
                running = false;
                continue;
            }
            char[] segment = chars;
            int pos = idx;
            while (true)
            {
                segment[pos] = (char) (segment[pos] ^ keyFor(idx % 5));
                idx++;
                if (len != 0)
                {
                    running = true;
                    break;
                }
                segment = chars;
                pos = len;
            }
        }
    }

    private static int keyFor(int selector)
    {
        // Selectors 0 to 3 have their own key, and any other value uses the default.
        switch (selector)
        {
            case 0:
                return 55;
            case 1:
                return 84;
            case 2:
                return 6;
            case 3:
                return 46;
            default:
                return 48;
        }
    }
}
