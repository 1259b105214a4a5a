/*
 * Row operations for int-per-pixel buffers. Each one reads width source entries starting at offset
 * and writes into a destination starting at offset2. They cover masked color painting with partial
 * blends, a palette lookup that skips one index, a straight copy, and a per-channel RGB blend.
 * Loops stop early when Canvas.loopGuard is nonzero.
 */
package com.app.layout;

import app.protocol.Packet;

public class PixelOps {

	public static void blendByMask(byte[] data, int offset, int[] data2, int offset2, int width, int color,
			int compositeMode) {
		int i = offset;
		int j = offset2;

		// Mode 1 paints color wherever the mask byte is nonzero, then returns at the end of the
		// row.
		if (compositeMode == 1) {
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
		// Mode 2 paints mask 3 solid, blends mask 2 at 170/256 and mask 1 at 85/256 toward color,
		// and leaves mask 0 untouched.
		if (compositeMode == 2) {
			i = offset;
			j = offset2;
			do {
				if (i >= offset + width) {
					return;
				}
				if (data[i] == 3) {
					data2[j] = color;
				}

				if (data[i] == 2)
					data2[j] = alphaBlend(color, data2[j], 170);

				if (data[i] == 1) {
					data2[j] = alphaBlend(color, data2[j], 85);
				}
				j++;
				i++;
			} while (Canvas.loopGuard == 0);
		}
		// Any other mode value throws, with the mode appended to the message.
		throw new RuntimeException(xorText("") + compositeMode);
	}

	public static void blitPalette(byte[] data, int offset, int[] data2, int offset2, int width, int color,
			int[] palette) {
		int i = offset;
		int j = offset2;
		byte b = (byte) color;
		for (i = offset, j = offset2; i < offset + width; i++, j++) {
			// Entries equal to the skipped index, compared as bytes, are left alone; the others
			// are masked to 0..255 and expanded through the palette.
			if (data[i] != b) {
				data2[j] = palette[data[i] & 0xFF];
			}
			if (Canvas.loopGuard != 0) {
				break;
			}
		}
	}

	public static void copyPixels(int[] data, int offset, int[] data2, int offset2, int width) {
		int i = offset;
		int j = offset2;
		for (i = offset, j = offset2; i < offset + width; i++, j++) {
			data2[j] = data[i];
			if (Canvas.loopGuard != 0) {
				return;
			}
		}
	}

	public static int alphaBlend(int color1, int color2, int alpha) {
		int guard = Canvas.loopGuard;
		int src = color1;
		int dest = color2;
		int srcred = src >> 16 & 0xFF;
		int srcgreen = src >> 8 & 0xFF;
		int srcblue = src & 0xFF;
		int destred = dest >> 16 & 0xFF;
		int destgreen = dest >> 8 & 0xFF;
		int destblue = dest & 0xFF;

		// Each channel moves alpha/256 of the way from dest to src; e.g. red 255 over 0 at alpha
		// 170 gives 255*170>>8 = 169. The result is always opaque.
		int blended = 0xFF000000 | (((srcred - destred) * alpha >> 8) + destred) << 16 |
				(((srcgreen - destgreen) * alpha >> 8) + destgreen) << 8 |
				(((srcblue - destblue) * alpha >> 8) + destblue);
		if (Packet.packetCount != 0) {
			guard++;
			Canvas.loopGuard = guard;
		}
		return blended;
	}

	// Undoes the XOR masking of an encoded string literal.
	private static String xorText(String input) {
		char[] chars = input.toCharArray();
		int len = chars.length;
		boolean flag = len != 1;
		int i = 0;
		while (true) {
			if (flag) {
				if (i >= len) {
					return new String(chars);
				}
				flag = false;
				continue;
			}
			char[] cs = chars;
			int j = i;
			while (true) {
				char c = cs[j];
				int key;
				switch (i % 5) {
					case 0:
						key = 115;
						break;
					case 1:
						key = 121;
						break;
					case 2:
						key = 37;
						break;
					case 3:
						key = 44;
						break;
					default:
						key = 93;
						break;
				}
				cs[j] = (char) (c ^ key);
				i++;
				if (len != 0) {
					flag = true;
					break;
				}
				cs = chars;
				j = len;
			}
		}
	}

}
