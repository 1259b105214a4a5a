/*
 * Adds pixel bitmap support to ArchiveReader.loadCanvas. A tag whose entry type is -7 is read
 * straight from its buffered stream with PixelBitmap.readBitmap and needs no palette. Every other
 * type falls through to the parent's palette-based path. A read failure is logged and null is
 * returned.
 */
package com.engine.archive;

import com.lanvitec.IndexedBitmap;
import com.lanvitec.PixelBitmap;

import java.io.IOException;
import java.io.InputStream;

// An archive reader that can also load entries stored as pixel bitmaps.
public class ExtendedArchiveReader extends ArchiveReader {

    public ExtendedArchiveReader(InputStream bin) {
        super(bin);
    }

    public IndexedBitmap loadCanvas(int tag) {
        // indexOf throws for an unknown tag before the type is checked.
        final short index = indexOf((short) tag);
        short type = getType(index);
        
        // pixel bitmap entries are read directly
        if(type == -7){
            logLine(xorString2(""));
            try{
                return PixelBitmap.readBitmap(openEntry((short)tag));           
            }catch(IOException ioe){
                logLine(xorString2("")+ioe);
                return null;
            }
        }
        // Here the entry must be of type -2 or -3, because the parent looks up a palette for the
        // same tag.
        return super.loadCanvas(tag);
    }
    
    private void logLine(String message){
        System.out.println(xorString2("")+message);
    }
    
    /**
     * This uses the same position-mod-5 XOR scheme as the parent, with its own five keys.
     */
    private static String xorString2(String input) {
        char[] value = input.toCharArray();

        final int len = value.length;

        int i=0;
        for (; i < len; i++) {
            if((i>=len)){break;}

            switch (i % 5) {
            case 0:
                value[i] = (char) (value[i] ^ (char)40);
                break;
            case 1:
                value[i] = (char) (value[i] ^ (char)119);
                break;
            case 2:
                value[i] = (char) (value[i] ^ (char)92);
                break;
            case 3:
                value[i] = (char) (value[i] ^ (char)116);
                break;
            default:
                value[i] = (char) (value[i] ^ (char)24);
                break;
            }
        }

        return new String(value);
    }
    
}
