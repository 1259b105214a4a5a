/*
 * Canvas backed by one int per pixel in row-major order, where pixel (x, y) sits at index
 * y*canvasWidth+x. Drawing uses the inherited origin and clip: fills and blits are moved by the
 * origin, clipped against the clip rectangle, and each clipped row is passed to PixelOps. It can
 * also crop into a new buffer and build a buffer from encoded image bytes read from a stream.
 */
package com.app.layout;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.DirectColorModel;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PixelBuffer extends Canvas {
	private int[] pixels;
	/**
	 * Current drawing color as a packed RGB int, used by putPixel, fillRect and the masked blend
	 * in blendTo.
	 */
	private int color;

	public PixelBuffer(int width, int height) {
		super(width, height);
		this.pixels = new int[width * height];
	}

	public int[] getPixels() {
		return this.pixels;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void putPixel(int x, int y) {
		// No bounds, clip or origin handling here; x and y must already lie inside the buffer.
		this.pixels[y * this.canvasWidth + x] = this.color;
	}

	public void fillRect(int x, int y, int width, int height, int compositeMode) {
		// Composite mode 3 draws nothing.
		if (compositeMode == 3)
			return;
		// A missing clip is set to the whole buffer on first use, and it stays set.
		if (this.clip == null) {
			this.clip = new Rectangle(0, 0, this.canvasWidth, this.canvasHeight);
		}
		// Example: fillRect(-5,0,10,4) with origin 0 and a full clip becomes x 0, width 5.
		Rectangle fillArea = new Rectangle(x + this.origin.x, y + this.origin.y, width, height).intersection(this.clip);
		if (fillArea.isEmpty()) {
			return;
		}
		int left = fillArea.x;
		int top = fillArea.y;
		int right = fillArea.width;
		int bottom = fillArea.height;
		// These clamps keep the area inside the buffer even if the clip extends past it; right and
		// bottom hold a width and a height, not edge coordinates.
		if (left < 0) {
			right += left;
			left = 0;
		}
		if (top < 0) {
			bottom += top;
			top = 0;
		}
		if (left + right > this.canvasWidth) {
			right = this.canvasWidth - left;
		}
		if (top + bottom > this.canvasHeight) {
			bottom = this.canvasHeight - top;
		}
		int yy;
		for (yy = top; yy < top + bottom; yy++) {
			// The flat-array span for this row runs from left up to, but not including,
			// left+right.
			int startIndex = yy * this.canvasWidth + left;
			int endIndex = yy * this.canvasWidth + (left + right);
			for (int xx = startIndex; xx < endIndex; xx++) {
				this.pixels[xx] = this.color;
				if (Canvas.loopGuard != 0)
					break;
			}
			if (Canvas.loopGuard != 0)
				return;
		}
	}

	public void blendTo(Canvas src, int x, int y) {
		// Only indexed sources are accepted, because the blend reads their index bytes as a mask
		// painted in this buffer's color.
		if (!src.isIndexed()) {
			throw new IllegalArgumentException(xorText(""));
		}
		drawClipped(src, x, y, 10);
	}

	public void blit(Canvas src, int x, int y) {
		// PixelBuffer sources are copied as raw ints in mode 12. Other sources go through their
		// palette in mode 11, with their transparent index skipped.
		if (src instanceof PixelBuffer) {
			drawClipped(src, x, y, 12);
			if (Canvas.loopGuard == 0) {
				return;
			}
		}
		drawClipped(src, x, y, 11);
	}

	/**
	 * Computes the source offsets printX and printY, plus the width and height left after
	 * clipping, then runs one PixelOps row call for each destination row.
	 */
	private void drawClipped(Canvas src, int x, int y, int mode) {

		if (this.clip == null) {
			this.clip = new Rectangle(0, 0, this.canvasWidth, this.canvasHeight);
		}
		int drawX = x + this.origin.x;
		int drawY = y + this.origin.y;

		Rectangle drawArea = new Rectangle(drawX, drawY, src.getWidth(), src.getHeight());
		if (!drawArea.intersects(this.clip)) {
			return;
		}
		int clipX1 = this.clip.x;
		int clipX2 = this.clip.x + this.clip.width;
		int printX = 0;
		int printWidth = src.getWidth();
		int drawRowWidth = getWidth();
		// Example: drawX of -3 with clip x of 0 skips 3 source columns, so a 10-wide source draws
		// 7 columns starting at x 0.
		if (drawX < clipX1) {
			printX = clipX1 - drawX;
			drawX = clipX1;
			printWidth -= printX;
		}
		if (drawX + printWidth > clipX2) {
			printWidth = clipX2 - drawX;
		}
		if (printWidth <= 0) {
			return;
		}
		int clipY1 = this.clip.y;
		int clipY2 = this.clip.y + this.clip.height;
		int printY = 0;
		int printHeight = src.getHeight();
		if (drawY < clipY1) {
			printY = clipY1 - drawY;
			drawY = clipY1;
			printHeight -= printY;
		}
		if (drawY + printHeight > clipY2) {
			printHeight = clipY2 - drawY;
		}
		if (printHeight <= 0) {
			return;
		}
		// yy tracks the source row while yy2 walks the destination rows; both advance by one each
		// pass.
		int yy = printY;
		if (mode == 11) {
			for (int yy2 = drawY; yy2 < drawY + printHeight; yy2++) {
				PixelOps.blitPalette(src.getIndices(), printX + yy * src.getWidth(), this.pixels,
						drawX + yy2 * drawRowWidth, printWidth, src.getBlock().getTransparentIndex(),
						src.getBlock().getPalette());

				yy++;
				if (Canvas.loopGuard != 0) {
					break;
				}
			}
		}
		if (mode == 12) {
			for (int yy2 = drawY; yy2 < drawY + printHeight; yy2++) {
				PixelOps.copyPixels(((PixelBuffer) src).getPixels(), printX + yy * src.getWidth(), this.pixels,
						drawX + yy2 * drawRowWidth, printWidth);

				yy++;
				if (Canvas.loopGuard != 0) {
					break;
				}
			}
		}
		if (mode == 10) {
			for (int yy2 = drawY; yy2 < drawY + printHeight; yy2++) {
				PixelOps.blendByMask(src.getIndices(), printX + yy * src.getWidth(), this.pixels,
						drawX + yy2 * drawRowWidth, printWidth, this.color, src.getBlock().getRgbPalette());

				yy++;
				if (Canvas.loopGuard != 0)
					return;
			}
		}
	}

	public Canvas crop(int x, int y, int width, int height) {
		// The start point is clamped into the buffer and the size to what remains. For example,
		// crop(-2,0,10,5) on an 8-wide buffer copies x 0, width 8.
		if (x < 0)
			x = 0;
		if (y < 0)
			y = 0;
		if (x > this.canvasWidth)
			x = this.canvasWidth;
		if (y > this.canvasHeight)
			y = this.canvasHeight;
		if (x + width > this.canvasWidth) {
			width = this.canvasWidth - x;
		}
		if (y + height > this.canvasHeight) {
			height = this.canvasHeight - y;
		}
		PixelBuffer block = new PixelBuffer(width, height);
		int originIndex = x + y * this.canvasWidth;
		int cropIndex = 0;
		for (int yy = 0; yy < height; yy++) {
			System.arraycopy(this.pixels, originIndex, block.pixels, cropIndex, width);
			originIndex += this.canvasWidth;
			cropIndex += width;
			if (Canvas.loopGuard != 0) {
				break;
			}
		}
		return block;
	}

	public MemoryImageSource toImageSource() {
		// The masks select red, green and blue from the low 24 bits with no alpha mask, so the top
		// byte of each pixel is ignored.
		return new MemoryImageSource(this.canvasWidth, this.canvasHeight, new DirectColorModel(32, 16711680, 65280, 255, 0), this.pixels, 0, this.canvasWidth);
	}

	public static PixelBuffer decodeStream(InputStream stream) throws IOException {
		// The whole stream is read into memory one byte at a time before decoding.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int i = stream.read();
		while (i != -1) {
			buffer.write(i);
			i = stream.read();
			if (Canvas.loopGuard != 0) {
				break;
			}
		}
		Image image = Toolkit.getDefaultToolkit().createImage(buffer.toByteArray());
		// MediaTracker blocks until the image is loaded, so its width and height are known before
		// conversion.
		MediaTracker tracker = new MediaTracker(new Panel());
		tracker.addImage(image, 0);
		try {
			tracker.waitForAll();
		} catch (InterruptedException e) {
			// On interrupt the thread's interrupt flag is restored and null is returned instead of
			// throwing.
			Thread.currentThread().interrupt();
			return null;
		}
		ImageConverter conv = new IntImageConverter();
		Canvas pixels;
		try {
			// Passing 32 selects IntImageConverter's direct ARGB path, which returns a
			// PixelBuffer; that is what makes the cast below hold.
			pixels = conv.convertImage(image, 32, null);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return null;
		}
		return (PixelBuffer) pixels;
	}

	// Undoes the XOR masking of an encoded string literal.
	private static String xorText(String input) {
		char[] chars = input.toCharArray();
		int len = chars.length;
		boolean once = len != 1;
		int i = 0;
		while (true) {
			if (once) {
				if (i >= len) {
					return new String(chars);
				}
				once = false;
				continue;
			}
			char[] cs = chars;
			int j = i;
			while (true) {
				char letter = cs[j];
				int key;
				switch (i % 5) {
					case 0:
						key = 88;
						break;
					case 1:
						key = 18;
						break;
					case 2:
						key = 9;
						break;
					case 3:
						key = 31;
						break;
					default:
						key = 55;
						break;
				}
				cs[j] = (char) (letter ^ key);
				i++;
				if (len != 0) {
					once = true;
					break;
				}
				cs = chars;
				j = len;
			}
		}
	}

}
