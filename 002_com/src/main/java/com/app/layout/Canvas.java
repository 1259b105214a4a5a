/*
 * Draws into a row-major array of width times height palette indices: lines, rectangles, copies
 * and blends of other canvases, nine-slice stretching and crops, and it loads canvases from a
 * stream. Drawing calls add the translation origin and stay within the clip rectangle, which
 * defaults to the whole canvas on first use. drawClipped is the shared row loop that hands each
 * clipped row to ByteBlitter in one of four modes. setColor turns an RGB value into an index
 * through the Block's nearest-color lookup, and fillRect, drawLine and putPixel write that index.
 */
package com.app.layout;

import java.awt.Point;
import java.awt.Rectangle;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A bitmap of palette indices; an indexed canvas holds a 1 or 2 bit mask drawn in the current color.
 */
public class Canvas {
	private Block block;
	private byte color;
	/**
	 * True for mask canvases made with a bit depth; these reject setColor, so their drawing index
	 * keeps its initial value of 0.
	 */
	private boolean indexed;
	private byte[] indices;
	protected int canvasWidth;
	protected int canvasHeight;
	/**
	 * The offset is read by load, and drawImage(Canvas) draws at it.
	 */
	protected int offsetX;
	protected int offsetY;
	/**
	 * Added to every drawing position; translate replaces it rather than adding to it.
	 */
	protected Point origin = new Point(0, 0);
	/**
	 * Null until the first draw or setClip; setClip always cuts it to the canvas bounds.
	 */
	protected Rectangle clip;
	// When non-zero, the drawing loops stop after their first pass.
	public static int loopGuard;

	Canvas(int width, int height) {
		this.canvasWidth = width;
		this.canvasHeight = height;
	}

	public Canvas(int width, int height, Block block) {
		this(width, height);
		this.indices = new byte[width * height];
		this.block = block;
	}

	/**
	 * colors is a bit depth (load passes the stored depth), and only 1 or 2 is accepted in
	 * practice.
	 */
	public Canvas(int width, int height, int colors) {
		this(width, height);
		if (colors > 2) {
			throw new IllegalArgumentException("" + colors);
		}
		this.indices = new byte[width * height];
		this.block = new Block(colors);
		this.indexed = true;
	}

	public boolean isIndexed() {
		return this.indexed;
	}

	public void translate(Point p) {
		this.origin = p;
	}

	public void setClip(Rectangle r) {
		this.clip = new Rectangle(0, 0, this.canvasWidth, this.canvasHeight).intersection(r);
	}

	public Block getBlock() {
		return this.block;
	}

	public int getWidth() {
		return this.canvasWidth;
	}

	public int getHeight() {
		return this.canvasHeight;
	}

	public byte[] getIndices() {
		return this.indices;
	}

	public void setColor(int color) {
		if (this.indexed) {
			throw new IllegalArgumentException("");
		}
		this.color = this.block.indexOf(color);
	}

	public void putPixel(int x, int y) {
		// The coordinates are raw array positions: neither origin nor clip is applied, so they
		// must lie inside the canvas.
		this.indices[y * this.canvasWidth + x] = this.color;
	}

	// Clips the line to the clip rectangle (Cohen-Sutherland), then plots it (Bresenham).
	public void drawLine(int x1, int y1, int x2, int y2) {
		if (this.clip == null) {
			this.clip = new Rectangle(0, 0, this.canvasWidth, this.canvasHeight);
		}
		float ax = x1 + this.origin.x, ay = y1 + this.origin.y, bx = x2 + this.origin.x, by = y2 + this.origin.y;
		float xmin = this.clip.x, ymin = this.clip.y;
		// The right and bottom limits are inclusive, hence the -1.
		float xmax = this.clip.x + this.clip.width - 1, ymax = this.clip.y + this.clip.height - 1;
		int out1 = outcode(ax, ay, xmin, xmax, ymin, ymax);
		int out2 = outcode(bx, by, xmin, xmax, ymin, ymax);
		// Each pass moves one outside endpoint onto a clip edge; the loop ends when both ends are
		// inside, or returns when both lie beyond the same side.
		while ((out1 | out2) != 0) {
			if ((out1 & out2) != 0) {
				return;
			}
			int out = out1 != 0 ? out1 : out2;
			float px = out1 != 0 ? ax : bx, py = out1 != 0 ? ay : by;
			float dx = bx - ax, dy = by - ay, x, y;
			// Outcode bits: 8 left, 4 right, 2 above, 1 below; the horizontal sides are tried
			// first.
			if ((out & 8) != 0) {
				y = py + (xmin - px) * dy / dx;
				x = xmin;
			} else if ((out & 4) != 0) {
				y = py + (xmax - px) * dy / dx;
				x = xmax;
			} else if ((out & 2) != 0) {
				x = px + (ymin - py) * dx / dy;
				y = ymin;
			} else {
				x = px + (ymax - py) * dx / dy;
				y = ymax;
			}
			if (out == out1) {
				ax = x;
				ay = y;
				out1 = outcode(ax, ay, xmin, xmax, ymin, ymax);
			} else {
				bx = x;
				by = y;
				out2 = outcode(bx, by, xmin, xmax, ymin, ymax);
			}
		}
		// The float endpoints are truncated toward zero.
		int x = (int) ax, y = (int) ay, xe = (int) bx, ye = (int) by;
		int dx = Math.abs(xe - x), dy = Math.abs(ye - y);
		int sx = xe < x ? -1 : 1, sy = ye < y ? -1 : 1;
		// err gains twice the minor extent per major step and the minor axis steps when it passes
		// the major extent; for (0,0) to (4,2) this plots (0,0), (1,0), (2,1), (3,1) and (4,2).
		int err = 0;
		while (true) {
			putPixel(x, y);
			// The loop stops on the major-axis coordinate, after the endpoint has been drawn.
			if (dy <= dx ? x == xe : y == ye) {
				return;
			}
			if (dy <= dx) {
				x += sx;
				err += 2 * dy;
				if (err > dx) {
					y += sy;
					err -= 2 * dx;
				}
			} else {
				y += sy;
				err += 2 * dx;
				if (err > dy) {
					x += sx;
					err -= 2 * dy;
				}
			}
			if (loopGuard != 0) {
				return;
			}
		}
	}

	private static int outcode(float x, float y, float xmin, float xmax, float ymin, float ymax) {
		int code = 0;
		if (x < xmin)
			code |= 8;
		if (x > xmax)
			code |= 4;
		if (y < ymin)
			code |= 2;
		if (y > ymax)
			code |= 1;
		return code;
	}

	public void fillRect(int x, int y, int width, int height) {
		fillRect(x, y, width, height, 0);
	}

	// Mode 0 fills with the current color, mode 3 draws nothing.
	public void fillRect(int x, int y, int width, int height, int compositeMode) {
		if (compositeMode == 3)
			return;
		if (this.clip == null) {
			this.clip = new Rectangle(0, 0, this.canvasWidth, this.canvasHeight);
		}
		// A zero or negative size yields an empty intersection and nothing is drawn.
		Rectangle area = new Rectangle(x + this.origin.x, y + this.origin.y, width, height).intersection(this.clip);
		if (area.isEmpty()) {
			return;
		}
		// Clamped again to the canvas bounds, since a clip given directly may reach past them.
		int left = Math.max(area.x, 0);
		int top = Math.max(area.y, 0);
		int right = Math.min(area.x + area.width, this.canvasWidth);
		int bottom = Math.min(area.y + area.height, this.canvasHeight);
		for (int yy = top; yy < bottom; yy++) {
			for (int i = yy * this.canvasWidth + left; i < yy * this.canvasWidth + right; i++) {
				this.indices[i] = this.color;
			}
			if (loopGuard != 0)
				return;
		}
	}

	public void blit(Canvas src, int x, int y) {
		if (src.indices == null) {
			throw new RuntimeException("");
		}
		// Identity check: both canvases must hold the same Block object, not just equal palettes.
		if (src.block != this.block) {
			throw new RuntimeException("");
		}
		drawClipped(src, x, y, 2);
	}

	// Draws an indexed canvas at its own offset.
	public void drawImage(Canvas src) {
		// Uses the offset that load read for the source.
		blendTo(src, src.offsetX, src.offsetY);
	}

	// Draws an indexed canvas as a mask in the current color, any other canvas as it is.
	public void drawImage(Canvas src, int x, int y) {
		if (src.isIndexed()) {
			blendTo(src, x, y);
			return;
		}
		blit(src, x, y);
	}

	public void blendTo(Canvas src, int x, int y) {
		if (!src.indexed) {
			throw new IllegalArgumentException("");
		}
		if (!this.indexed) {
			// A palette destination gets the mask painted in its current color.
			drawClipped(src, x, y, 5);
			return;
		}
		// A mask onto a mask requires the same bit depth: 1-bit sources are copied skipping index
		// 0, 2-bit sources are combined through the blend table.
		if (src.block.getRgbPalette() != this.block.getRgbPalette()) {
			throw new IllegalArgumentException("");
		}
		if (this.block.getRgbPalette() == 1) {
			drawClipped(src, x, y, 3);
			return;
		}
		drawClipped(src, x, y, 4);
	}

	/**
	 * Modes: 2 copies skipping the source's transparent index, 3 copies skipping index 0,
	 * 4 blends two 2-bit masks, 5 paints the source mask in the current color.
	 */
	private void drawClipped(Canvas src, int x, int y, int mode) {
		if (this.clip == null) {
			this.clip = new Rectangle(0, 0, this.canvasWidth, this.canvasHeight);
		}
		// The source's full area in destination coordinates, clipped.
		Rectangle area = new Rectangle(x + this.origin.x, y + this.origin.y, src.canvasWidth, src.canvasHeight).intersection(this.clip);
		if (area.isEmpty()) {
			return;
		}
		// Where the clipped area starts inside the source; for example, drawing at x=-3 with
		// origin 0 and the clip at 0 gives srcX=3.
		int srcX = area.x - x - this.origin.x;
		int srcY = area.y - y - this.origin.y;
		for (int row = 0; row < area.height; row++) {
			int from = (srcY + row) * src.canvasWidth + srcX;
			int to = (area.y + row) * this.canvasWidth + area.x;
			if (mode == 2) {
				ByteBlitter.blitSkipColor(src.indices, from, this.indices, to, area.width, src.block.getTransparentIndex());
			}
			if (mode == 3) {
				ByteBlitter.blitSkipColor(src.indices, from, this.indices, to, area.width, 0);
			}
			if (mode == 4) {
				ByteBlitter.blitTable(src.indices, from, this.indices, to, area.width);
			}
			if (mode == 5) {
				ByteBlitter.blitMapped(src.indices, from, this.indices, to, area.width,
						src.block.getRgbPalette() == 2 ? this.block.getBlendTable() : null, this.color);
			}
			if (loopGuard != 0) {
				return;
			}
		}
	}

	// Draws the source cut in three by three pieces: corners as they are, edges and middle tiled.
	public void drawNineSlice(Canvas src, Rectangle dest) {
		// Each slice is a third of the source; remainders are dropped.
		int w = src.getWidth() / 3;
		int h = src.getHeight() / 3;
		if (w == 0) {
			return;
		}
		// With fewer than 3 rows or a height not divisible by 3, the source is cut into vertical
		// strips only; for example, a 30 by 20 source gives w=10, and its middle strip is tiled
		// across the rest of the width.
		if (h == 0 || src.getHeight() % 3 != 0) {
			Canvas left = src.crop(0, 0, w, src.getHeight());
			blit(left, dest.x, dest.y);
			blit(src.crop(2 * w, 0, w, src.getHeight()), dest.x + dest.width - w, dest.y);
			tile(src.crop(w, 0, w, src.getHeight()), dest.x + w, dest.y, dest.width - 2 * w, dest.height);
			return;
		}
		// Columns and rows are left and top edge, stretched middle, and right and bottom edge
		// ending flush with dest.
		int[] xs = { dest.x, dest.x + w, dest.x + dest.width - w };
		int[] ys = { dest.y, dest.y + h, dest.y + dest.height - h };
		int[] ws = { w, dest.width - 2 * w, w };
		int[] hs = { h, dest.height - 2 * h, h };
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				// i picks the column and j the row, in both the source crop and the target arrays.
				tile(src.crop(w * i, h * j, w, h), xs[i], ys[j], ws[i], hs[j]);
			}
		}
	}

	private void tile(Canvas image, int x, int y, int width, int height) {
		if (this.clip == null) {
			this.clip = new Rectangle(0, 0, this.canvasWidth, this.canvasHeight);
		}
		Rectangle previous = this.clip;
		// The clip is narrowed to the target box so the last tile is cut off there; the old clip
		// is restored afterwards.
		setClip(previous.intersection(new Rectangle(x + this.origin.x, y + this.origin.y, width, height)));
		for (int j = y; j < y + height; j += image.getHeight()) {
			for (int i = x; i < x + width; i += image.getWidth()) {
				blit(image, i, j);
			}
		}
		this.clip = previous;
	}

	public Canvas crop(int x, int y, int w, int h) {
		// x and y are clamped into the canvas, and w and h shortened so the crop stays inside. A
		// mask gets a new mask Block of the same depth; a palette canvas shares its Block, which
		// blit requires.
		x = Math.max(0, Math.min(x, this.canvasWidth));
		y = Math.max(0, Math.min(y, this.canvasHeight));
		if (x + w > this.canvasWidth)
			w = this.canvasWidth - x;
		if (y + h > this.canvasHeight)
			h = this.canvasHeight - y;
		Canvas image = this.indexed ? new Canvas(w, h, this.block.getRgbPalette()) : new Canvas(w, h, this.block);
		for (int j = 0; j < h; j++) {
			System.arraycopy(this.indices, x + (y + j) * this.canvasWidth, image.indices, j * w, w);
		}
		return image;
	}

	public static Canvas load(InputStream stream, Block block) throws IOException {
		DataInputStream in = new DataInputStream(stream);
		int width = in.readInt();
		int height = in.readInt();
		// The product is checked in long so an overflowing width times height is refused before
		// the array is made.
		if (width < 0 || height < 0 || (long) width * height > Integer.MAX_VALUE)
			throw new IOException("Invalid bitmap dimensions: " + width + "x" + height);
		boolean indexed = in.readBoolean();
		byte depth = in.readByte();
		Canvas image = indexed ? new Canvas(width, height, depth) : new Canvas(width, height, block);
		image.offsetX = in.readInt();
		image.offsetY = in.readInt();
		// Depth 8 is one byte per pixel; other depths are packed.
		if (depth == 8) {
			in.readFully(image.indices);
		} else {
			// Pixels are packed most significant bit first, continuing across byte boundaries.
			int mask = 128;
			int bits = 0;
			for (int i = 0; i < image.indices.length; i++) {
				int value = 0;
				// depth bits per pixel, the most significant first; for example, at depth 2 the
				// byte 10011100 gives pixels 2, 1, 3 and 0.
				for (int j = 1 << (depth - 1); j > 0; j >>= 1) {
					if (mask == 128)
						bits = in.readUnsignedByte();
					if ((bits & mask) != 0)
						value |= j;
					mask >>= 1;
					if (mask == 0)
						mask = 128;
				}
				image.indices[i] = (byte) value;
			}
		}
		return image;
	}
}
