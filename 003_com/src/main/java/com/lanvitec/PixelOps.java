/*
 * Row-level loops used by the pixel bitmap's drawing code. Each call copies or paints length
 * entries, starting from a source offset, into an int RGB destination at a given offset. Palette
 * rows skip the transparent index, and masks paint a single color at full or blended strength.
 * blendColor mixes two RGB values.
 */
package com.lanvitec;

public class PixelOps {

    public static void drawIndexedRow(byte[] source, int srcOffset, int[] dest, int destOffset,
                                       int length, int transparentIndex, int[] palette) {
        int srcEnd = srcOffset + length;
        int dp = destOffset;
        // The index is compared as a byte, so it is cut to its low 8 bits to match the byte pixel
        // values.
        byte transpByte = (byte) transparentIndex;

        for (int sp = srcOffset; sp < srcEnd; sp++, dp++) {
            if (source[sp] != transpByte) {
                // & 0xff turns the signed byte into 0 to 255, so indices above 127 look up the
                // right palette entry.
                dest[dp] = palette[source[sp] & 0xff];
            }
        }
    }

    public static void copyPixels(int[] source, int srcOffset, int[] dest, int destOffset, int length) {
        int srcEnd = srcOffset + length;
        int dp = destOffset;

        for (int sp = srcOffset; sp < srcEnd; sp++, dp++) {
            dest[dp] = source[sp];
        }
    }

    /**
     * Depth 1: any nonzero mask value paints the color.
     * Depth 2: mask values 3, 2 and 1 paint it at full, 170/256 and 85/256 strength.
     */
    public static void applyMask(byte[] mask, int maskOffset, int[] dest, int destOffset,
                                  int length, int srcColor, int srcBitDepth) {
        int sp = maskOffset;
        int srcEnd = maskOffset + length;
        int dp = destOffset;

        if (srcBitDepth == 1) {
            for (; sp < srcEnd; sp++, dp++) {
                if (mask[sp] != 0) {
                    dest[dp] = srcColor;
                }
            }
            return;
        }

        if (srcBitDepth == 2) {
            for (; sp < srcEnd; sp++, dp++) {
                byte v = mask[sp];
                // Mask values other than 1, 2 or 3, including 0, leave the destination pixel
                // unchanged.
                if (v == 3) {
                    dest[dp] = srcColor;
                    continue;
                }
                if (v == 2) {
                    dest[dp] = blendColor(srcColor, dest[dp], 170);
                    continue;
                }
                if (v == 1) {
                    dest[dp] = blendColor(srcColor, dest[dp], 85);
                    continue;
                }
            }

            return;
        }

        // Any depth other than 1 or 2 throws, with the depth appended to the message.
        throw new RuntimeException(decodeString("") + srcBitDepth);
    }

    /**
     * Moves each channel of dest toward src by alpha/256 and forces the result to be opaque.
     * Example: with src red 255, dest red 0 and alpha 170, the result is 0 + (170*255 >> 8) = 169.
     * The alpha byte of dest is discarded.
     */
    public static int blendColor(int src, int dest, int alpha) {
        int sr = (src >> 16) & 0xff;
        int sg = (src >> 8) & 0xff;
        int sb = src & 0xff;
        int dr = (dest >> 16) & 0xff;
        int dg = (dest >> 8) & 0xff;
        int db = dest & 0xff;

        // alpha*(sr-dr) can be negative, and the arithmetic shift then rounds toward minus
        // infinity. An alpha of 256 gives exactly src, and an alpha of 0 gives dest.
        int outR = dr + (alpha * (sr - dr) >> 8);
        int outG = dg + (alpha * (sg - dg) >> 8);
        int outB = db + (alpha * (sb - db) >> 8);

        return 0xff000000 | outR << 16 | outG << 8 | outB;
    }

    private static String decodeString(String s) {
        char[] chars = s.toCharArray();
        int len = chars.length;
        int pos = 0;
        int checkEnd = len == 1 ? 0 : 1;

        while (true) {
            if (checkEnd != 0) {
                if (pos >= len) {
                    return new String(chars);
                }
                checkEnd = 0;
                continue;
            }
            char[] r = chars;
            int k = pos;
            while (true) {
                char v = r[k];
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 119;
                        break;
                    case 1:
                        key = 37;
                        break;
                    case 2:
                        key = 97;
                        break;
                    case 3:
                        key = 35;
                        break;
                    default:
                        key = 71;
                        break;
                }
                r[k] = (char) (v ^ key);
                pos++;
                if (len != 0) {
                    checkEnd = 1;
                    break;
                }
                r = chars;
                k = len;
            }
        }
    }
}
