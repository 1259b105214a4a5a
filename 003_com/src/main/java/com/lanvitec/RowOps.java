package com.lanvitec;

/**
 * Row copies used by IndexedBitmap when it draws one bitmap onto another.
 */
public class RowOps {

    /**
     * Draws the set pixels of a row in the given colour; with a blend table,
     * source values 1 and 2 blend the colour with what is below.
     */
    public static void blendRow(byte[] src, int srcOff, byte[] dst, int dstOff, int len,
            byte[][] blendTable, byte color) {
        for (int i = srcOff, j = dstOff; i < srcOff + len; i++, j++) {
            if (blendTable == null) {
                if (src[i] != 0)
                    dst[j] = color;
            } else if (src[i] == 3) {
                dst[j] = color;
            } else if (src[i] == 2) {
                dst[j] = blendTable[dst[j] & 0xFF][color & 0xFF];
            } else if (src[i] == 1) {
                dst[j] = blendTable[color & 0xFF][dst[j] & 0xFF];
            }
        }
    }

    /**
     * Copies a row, leaving out the pixels of the key index.
     */
    public static void copyRowKeyed(byte[] src, int srcOff, byte[] dst, int dstOff, int len, int keyIndex) {
        byte key = (byte) keyIndex;
        for (int i = srcOff, j = dstOff; i < srcOff + len; i++, j++) {
            if (src[i] != key)
                dst[j] = src[i];
        }
    }

    public static void copyRow(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
        System.arraycopy(src, srcOff, dst, dstOff, len);
    }
}
