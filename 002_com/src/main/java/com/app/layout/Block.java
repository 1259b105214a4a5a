/*
 * Maps RGB colors to palette indices and builds blend tables, either for a palette of RGB entries
 * or, for 1 or 2 bit masks, the fixed 4 by 4 table. read parses a bit count, a transparent index
 * and RGB triples into a Block whose depth value is always 8. indexOf builds a 32 by 32 by 32
 * nearest-color cube on its first call. getBlendTable fills its 256 by 256 table once through
 * indexOf, so both caches reflect the palette as it stood when they were built.
 */
package com.app.layout;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A color palette of up to 256 RGB entries, or the plain 1 or 2 bit palette of a mask.
 */
public class Block {
	// blending table of the 2 bit masks
	public static byte[][] blendTable = new byte[][] { { 0, 1, 2, 3 }, { 1, 2, 3, 3 }, { 2, 3, 3, 3 }, { 3, 3, 3, 3 } };

	private int[] palette;
	private int colorCount;
	/**
	 * -1 means there is no transparent entry; read turns a stored 0xFF into -1.
	 */
	private int transparentIndex = -1;
	/**
	 * 8 for palette blocks, or the constructor argument for mask blocks; getRgbPalette returns it
	 * and Canvas compares it to tell masks apart.
	 */
	private int bitDepth;
	/**
	 * Each cell holds the palette index nearest to the cell's center color; it is null until the
	 * first indexOf.
	 */
	private byte[][][] colorCube;
	/**
	 * Mask blocks share the static blendTable; palette blocks get their own table on the first
	 * getBlendTable.
	 */
	private byte[][] table;

	public Block(int[] palette, int colorCount, int transparentIndex) {
		this.palette = palette;
		this.colorCount = colorCount;
		this.transparentIndex = transparentIndex;
		this.bitDepth = 8;
	}

	/**
	 * A mask block has no palette array, and its table is set at once, so getBlendTable returns it
	 * without computing anything.
	 */
	public Block(int bitDepth) {
		this.bitDepth = bitDepth;
		this.table = blendTable;
	}

	public int[] getPalette() {
		return this.palette;
	}

	/**
	 * Returns the bit depth, not a palette.
	 */
	public int getRgbPalette() {
		return this.bitDepth;
	}

	public int getTransparentIndex() {
		return this.transparentIndex;
	}

	public String getName() {
		return super.toString();
	}

	// Nearest palette entry, looked up in a cube of 32 steps per channel.
	public byte indexOf(int rgb) {
		if (this.colorCube == null) {
			buildCube();
		}
		// Each channel is shifted right by 3 to a cell from 0 to 31; for example, 0x80FF10 gives
		// red 128>>3=16, green 255>>3=31 and blue 16>>3=2.
		return this.colorCube[(rgb >>> 16 & 0xFF) >> 3][(rgb >>> 8 & 0xFF) >> 3][(rgb & 0xFF) >> 3];
	}

	private void buildCube() {
		// The best squared distance found so far for each cell, in the same r, g, b order as the
		// cell counter.
		int[] distance = new int[32 * 32 * 32];
		this.colorCube = new byte[32][32][32];
		int count = this.colorCount;
		if (this.transparentIndex != -1) {
			// the transparent entry is moved last, out of the search
			count--;
			// For the search, the last entry's color takes the transparent slot. Afterwards it
			// goes back to the last slot, the transparent slot is left 0 in the palette array
			// itself, and cells that chose that slot are renumbered, so indexOf never returns the
			// transparent index.
			this.palette[this.transparentIndex] = this.palette[this.colorCount - 1];
			this.palette[this.colorCount - 1] = 0;
		}
		for (int i = 0; i < count; i++) {
			int cell = 0;
			for (int r = 0; r < 32; r++) {
				for (int g = 0; g < 32; g++) {
					for (int b = 0; b < 32; b++, cell++) {
						// Distances are measured to the cell center r*8+4; for example, cell 16 is
						// centered on 132.
						int dr = (this.palette[i] >>> 16 & 0xFF) - (r * 8 + 4);
						int dg = (this.palette[i] >>> 8 & 0xFF) - (g * 8 + 4);
						int db = (this.palette[i] & 0xFF) - (b * 8 + 4);
						int d = dr * dr + dg * dg + db * db;
						// Entry 0 fills every cell; later entries replace a cell only when
						// strictly closer, so a tie keeps the lower index.
						if (i == 0 || distance[cell] > d) {
							distance[cell] = d;
							this.colorCube[r][g][b] = (byte) i;
						}
					}
				}
			}
			if (Canvas.loopGuard != 0) {
				break;
			}
		}
		if (this.transparentIndex != -1) {
			this.palette[this.colorCount - 1] = this.palette[this.transparentIndex];
			this.palette[this.transparentIndex] = 0;
			for (int r = 0; r < 32; r++)
				for (int g = 0; g < 32; g++)
					for (int b = 0; b < 32; b++)
						if (this.colorCube[r][g][b] == (byte) this.transparentIndex)
							this.colorCube[r][g][b] = (byte) (this.colorCount - 1);
		}
	}

	// Entry [a][b] is the palette index nearest to one third of a plus two thirds of b.
	public byte[][] getBlendTable() {
		if (this.table == null) {
			byte[][] blend = new byte[256][256];
			for (int i = 0; i < 256; i++) {
				for (int j = 0; j < 256; j++) {
					int c1 = this.palette[i];
					int c2 = this.palette[j];
					// For example, red values 30 and 90 give (30 + 90*2)/3 = 70.
					int r = ((c1 >> 16 & 0xFF) + (c2 >> 16 & 0xFF) * 2) / 3 & 0xFF;
					int g = ((c1 >> 8 & 0xFF) + (c2 >> 8 & 0xFF) * 2) / 3 & 0xFF;
					int b = ((c1 & 0xFF) + (c2 & 0xFF) * 2) / 3 & 0xFF;
					blend[i][j] = indexOf(r << 16 | g << 8 | b);
				}
			}
			this.table = blend;
		}
		return this.table;
	}

	public static Block read(InputStream stream) throws IOException {
		DataInputStream in = new DataInputStream(stream);
		int[] palette = new int[256];
		byte bits = in.readByte();
		int transparentIndex = in.readUnsignedByte();
		if (transparentIndex == 0xFF)
			transparentIndex = -1;
		int colors;
		switch (bits) {
			case 1:
				colors = 2;
				break;
			case 2:
				colors = 4;
				break;
			case 4:
				colors = 16;
				break;
			case 8:
				colors = 256;
				break;
			default:
				throw new IllegalArgumentException("" + bits);
		}
		if (transparentIndex < -1 || transparentIndex >= colors)
			throw new IOException("Transparent index out of range: " + transparentIndex);
		for (int i = 0; i < colors; i++) {
			// Three bytes per entry in R, G, B order; entries from colors up to 255 stay 0.
			palette[i] = (in.readByte() & 0xFF) << 16 | (in.readByte() & 0xFF) << 8 | in.readByte() & 0xFF;
		}
		return new Block(palette, colors, transparentIndex);
	}
}
