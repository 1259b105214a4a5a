package com.app.layout;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A bitmap font: one indexed canvas per character.
 */
public class ImageData {
	private Canvas[] glyphs;
	// glyph index per character code, -1 when the font has no glyph for it
	private int[] map;
	private int[] advances;
	private int padX;
	private int padY;
	private boolean bold;
	private int lineHeight;

	ImageData(Canvas[] glyphs, int[] map, int padX, int padY, boolean bold) {
		this.glyphs = glyphs;
		this.map = map;
		this.padX = padX;
		this.padY = padY;
		this.bold = bold;
		this.advances = new int[glyphs.length];
		for (int i = 0; i < glyphs.length; i++) {
			this.advances[i] = glyphs[i].getWidth() - 2 * padX;
		}
		if (glyphs.length != 0)
			this.lineHeight = glyphs[0].getHeight() - 2 * padY;
	}

	// Height of the glyphs.
	public int getGlyphHeight() {
		return this.glyphs[0].getHeight();
	}

	// Draws the string with its left edge at x; returns the x just right of it.
	public int drawString(Canvas canvas, String text, int x, int y) {
		for (int i = 0; i < text.length(); i++) {
			int index = this.map[text.charAt(i) & 255];
			if (index != -1) {
				canvas.blendTo(this.glyphs[index], x - this.padX, y - this.padY);
				x += this.advances[index];
			}
		}
		return x;
	}

	// align 0: left of x, 1: right-aligned at x, 2: centered on x
	public void drawString(Canvas canvas, String text, int x, int y, int align) {
		switch (align) {
			case 0:
				break;
			case 1:
				x -= getStringWidth(text);
				break;
			case 2:
				x -= getStringWidth(text) / 2;
				break;
			default:
				throw new RuntimeException("");
		}
		drawString(canvas, text, x, y);
	}

	public int getStringWidth(String text) {
		int width = 0;
		for (int i = 0; i < text.length(); i++) {
			int index = this.map[text.charAt(i) & 255];
			if (index != -1)
				width += this.advances[index];
		}
		return width;
	}

	// Breaks the text into lines no wider than width: at newlines, and at the last word start when wrapping.
	public Vector wrap(String text, int width, boolean wrapping) {
		Vector lines = new Vector();
		int lineStart = 0, wordStart = 0, lineWidth = 0, wordWidth = 0, wordX = 0;
		boolean space = true;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			boolean isSpace = c == ' ' || c == '\t';
			if (space && !isSpace) {
				wordStart = i;
				wordWidth = 0;
				wordX = lineWidth;
			}
			space = isSpace;
			int index = this.map[c & 255];
			int advance = index == -1 ? 0 : this.advances[index];
			lineWidth += advance;
			if (!isSpace)
				wordWidth += advance;
			if (c == '\n') {
				lines.addElement(text.substring(lineStart, i));
				lineStart = wordStart = i + 1;
				lineWidth = wordWidth = wordX = 0;
			}
			if (lineWidth > width) {
				if (!wrapping || wordX == 0 || isSpace) {
					lines.addElement(text.substring(lineStart, i));
					lineWidth = isSpace ? 0 : advance;
					lineStart = wordStart = i;
				} else {
					lines.addElement(text.substring(lineStart, wordStart));
					lineWidth = wordWidth;
					lineStart = wordStart;
				}
				wordX = wordWidth = 0;
			}
		}
		lines.addElement(text.substring(lineStart));
		return lines;
	}

	// Draws the wrapped text into a box of width by height at x, y; align as in drawString.
	public void drawBlock(Canvas canvas, String text, int x, int y, int width, int height, boolean wrapping, int align) {
		Vector lines = wrap(text, width, wrapping);
		Canvas block = new Canvas(width, height, this.bold ? 2 : 1);
		int lx = align == 1 ? width : align == 2 ? width / 2 : 0;
		for (int i = 0; i < lines.size(); i++) {
			drawString(block, ((String) lines.elementAt(i)).trim(), lx, i * this.lineHeight, align);
		}
		canvas.blendTo(block, x, y);
	}

	public static ImageData load(InputStream stream) {
		try {
			DataInputStream in = new DataInputStream(stream);
			int padX = in.readByte() & 0xff;
			int padY = in.readByte() & 0xff;
			boolean bold = in.readBoolean();
			int count = in.readByte() & 0xff;
			Canvas[] glyphs = new Canvas[count];
			int[] codes = new int[count];
			for (int i = 0; i < count; i++) {
				glyphs[i] = Canvas.load(in, null);
				codes[i] = in.readByte() & 0xff;
			}
			int[] map = new int[256];
			for (int i = 0; i < 256; i++)
				map[i] = -1;
			for (int i = 0; i < count; i++)
				map[codes[i]] = i;
			return new ImageData(glyphs, map, padX, padY, bold);
		} catch (IOException e) {
			return null;
		}
	}
}
