/*
 * Row blitters for byte-per-pixel index buffers. Each method reads width bytes of a source row
 * starting at offset and writes into a destination row starting at offset2. For each source byte
 * it either overwrites the destination, blends it through a two-level lookup table, or leaves it
 * alone. Every loop stops early when Canvas.loopGuard is nonzero.
 */
package com.app.layout;

public class ByteBlitter {

	public static void blitMapped(byte[] data, int offset, byte[] data2, int offset2, int width, byte[][] translation,
			byte color) {
		int i = offset;
		int j = offset2;
		// With no table, any nonzero mask byte writes color, and the method returns once the row
		// is done.
		if (translation == null) {
			i = offset;
			j = offset2;
			do {
				if (i >= offset + width) {
					return;
				}
				if (data[i] != 0) {
					data2[j] = color;
				}
				j++;
				i++;
			} while (Canvas.loopGuard == 0);
		}
		// Mask 3 writes color outright, while 2 and 1 index the table in opposite orders after
		// masking to 0..255; e.g. mask 2 over destination 0x80 reads translation[128][color].
		for (i = offset, j = offset2; i < offset + width; i++, j++) {
			if (data[i] == 3) {
				data2[j] = color;
			}
			if (data[i] == 2) {
				data2[j] = translation[data2[j] & 0xFF][color & 0xFF];
			}
			if (data[i] == 1) {
				data2[j] = translation[color & 0xFF][data2[j] & 0xFF];
			}
			if (Canvas.loopGuard != 0) {
				break;
			}
		}
	}

	public static void blitTable(byte[] data, int offset, byte[] data2, int offset2, int width) {
		int i = offset;
		int j = offset2;
		for (i = offset, j = offset2; i < offset + width; i++, j++) {
			if (data[i] == 3) {
				data2[j] = 3;
			}
			if (data[i] == 2) {
				// The mask value itself is one of the indices here, so a mask of 2 reads
				// blendTable[dest][2], and mask 3 writes the literal index 3.
				data2[j] = Block.blendTable[data2[j] & 0xFF][data[i] & 0xFF];
			}
			if (data[i] == 1) {
				data2[j] = Block.blendTable[data[i] & 0xFF][data2[j] & 0xFF];
			}
			if (Canvas.loopGuard != 0) {
				break;
			}
		}
	}

	public static void blitSkipColor(byte[] data, int offset, byte[] data2, int offset2, int width, int color) {
		int i = offset;
		int j = offset2;
		byte b = (byte) color;
		for (i = offset, j = offset2; i < offset + width; i++, j++) {
			// Bytes equal to the key color, truncated to a byte, leave the destination untouched;
			// all other bytes are copied as they are.
			if (data[i] != b) {
				data2[j] = data[i];
			}
			if (Canvas.loopGuard != 0) {
				return;
			}
		}
	}
}
