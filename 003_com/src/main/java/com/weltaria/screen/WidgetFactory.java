/*
 * Builds themed UI widgets from assets in an archive. The constructor loads fonts, a palette and
 * bitmaps by numeric id, cutting horizontal strips into equal frames with splitFrames. The new...
 * methods then pass these shared bitmaps and fonts to widget constructors, and the draw helpers
 * paint panels, headers and bordered boxes onto a target bitmap. The static cacheDisabled flag
 * cuts the frame and image loops short and leaves later array slots null.
 */
package com.weltaria.screen;

import app.client.Packet;
import com.engine.archive.ArchiveReader;
import com.lanvitec.BitmapFont;
import com.lanvitec.ColorPalette;
import com.lanvitec.IndexedBitmap;
import com.weltaria.a.ui.Button;
import com.weltaria.a.ui.ImageButton;
import com.weltaria.a.ui.Label;
import com.weltaria.a.ui.ListBox;
import com.weltaria.a.ui.ScrollBar;
import com.weltaria.a.ui.TextField;
import com.weltaria.a.ui.ToggleButton;

import java.awt.Rectangle;

/**
 * Loads UI assets from the widget archive and produces themed widget instances.
 */
public class WidgetFactory {

	private ColorPalette palette;

	private BitmapFont textStyle;
	private BitmapFont highlightTextStyle;

	private IndexedBitmap[] buttonImages;
	private IndexedBitmap[] buttonHoverImages;
	private IndexedBitmap panelFrame;
	private IndexedBitmap headerFrame;
	private IndexedBitmap[] scrollTrack;
	private IndexedBitmap[] scrollThumb;
	private IndexedBitmap scrollUp;
	private IndexedBitmap scrollDown;
	private IndexedBitmap[] dropdownImages;
	private IndexedBitmap[] checkboxImages;
	private IndexedBitmap sliderFrame;
	private IndexedBitmap hoverFrame;
	private IndexedBitmap pressedFrame;
	private IndexedBitmap loadingImage;
	private IndexedBitmap[] tabImages;
	private IndexedBitmap[] radioOnImages;
	private IndexedBitmap[] checkOnImages;
	private IndexedBitmap[] radioOffImages;
	private IndexedBitmap[] checkOffImages;
	private IndexedBitmap[] cornerImages;
	private IndexedBitmap[] iconImages;
	/**
	 * Static and shared by every instance. When true, splitFrames and the constructor loops stop
	 * after the first element.
	 */
	public static boolean cacheDisabled;

	public WidgetFactory(ArchiveReader theArchive) {
		// Read once into a local, so the constructor loops keep the value from entry even though
		// the flag may change at the end.
		boolean disabled = cacheDisabled;
		this.textStyle = theArchive.getFont(10);
		this.highlightTextStyle = theArchive.getFont(11);
		this.palette = theArchive.getPalette(100);
		this.panelFrame = theArchive.loadCanvas(200);
		this.headerFrame = theArchive.loadCanvas(203);
		// Strips are split into equal-width frames: a 200-pixel strip split in 4 gives four
		// 50-pixel frames.
		this.buttonImages = this.splitFrames(theArchive.loadCanvas(201), 4);
		this.buttonHoverImages = this.splitFrames(theArchive.loadCanvas(202), 4);
		this.scrollTrack = this.splitFrames(theArchive.loadCanvas(210), 4);
		this.scrollThumb = this.splitFrames(theArchive.loadCanvas(211), 4);
		this.scrollUp = theArchive.loadCanvas(212);
		this.scrollDown = theArchive.loadCanvas(213);
		this.checkboxImages = this.splitFrames(theArchive.loadCanvas(214), 2);
		this.dropdownImages = this.splitFrames(theArchive.loadCanvas(215), 2);
		this.sliderFrame = theArchive.loadCanvas(300);
		this.hoverFrame = theArchive.loadCanvas(301);
		this.pressedFrame = theArchive.loadCanvas(302);
		this.loadingImage = theArchive.loadCanvas(400);
		IndexedBitmap tabImage = theArchive.loadCanvas(3000);
		this.tabImages = new IndexedBitmap[4];

		int i;
		for (i = 0; i < 4; ++i) {
			// All four tab slots hold the same bitmap, not separate frames.
			this.tabImages[i] = tabImage;
			if (disabled) {
				break;
			}
		}

		this.radioOnImages = this.splitFrames(theArchive.loadCanvas(500), 4);
		this.checkOnImages = this.splitFrames(theArchive.loadCanvas(501), 4);
		this.radioOffImages = this.splitFrames(theArchive.loadCanvas(502), 4);
		this.checkOffImages = this.splitFrames(theArchive.loadCanvas(503), 4);
		this.cornerImages = new IndexedBitmap[6];

		for (i = 0; i < 6; ++i) {
			// Corner images use consecutive ids 600 to 605.
			this.cornerImages[i] = theArchive.loadCanvas(600 + i);
			if (disabled) {
				break;
			}
		}

		this.iconImages = this.splitFrames(theArchive.loadCanvas(700), 4);
		if (Packet.checkFlag != 0) {
			// When Packet.checkFlag is nonzero, the flag becomes the negation of its value at
			// entry, so it alternates with each construction.
			cacheDisabled = !disabled;
		}

	}

	public IndexedBitmap[] getCornerImages() {
		return this.cornerImages;
	}

	public ColorPalette getPalette() {
		return this.palette;
	}

	public BitmapFont getTextStyle(boolean highlighted) {
		return highlighted ? this.highlightTextStyle : this.textStyle;
	}

	public void drawPanel(IndexedBitmap target, Rectangle bounds) {
		target.drawNineSlice(this.panelFrame, bounds);
	}

	public void drawHeader(IndexedBitmap target, Rectangle bounds) {
		target.drawNineSlice(this.headerFrame, bounds);
	}

	public IndexedBitmap getHeaderFrame() {
		return this.headerFrame;
	}

	public IndexedBitmap getHoverFrame() {
		return this.hoverFrame;
	}

	public IndexedBitmap getPressedFrame() {
		return this.pressedFrame;
	}

	public Label newTextBox(int x, int y, int width, boolean multiline) {
		return this.newTextBox(x, y, width, multiline, 0);
	}

	public Label newTextBox(int x, int y, int width, boolean multiline, int align) {
		// Delegates with height 1. The boolean reaches the last overload as its highlighted font
		// choice.
		return this.newTextBox(x, y, width, 1, multiline, align);
	}

	public Label newTextBox(int x, int y, int width, int height, boolean highlighted, int align) {
		BitmapFont style = this.getTextStyle(highlighted);
		return new Label(x, y, width, height, "", style, 0, align);
	}

	public Button newButton(Rectangle bounds, String label) {
		// Buttons get the four frames cut from strip 201; newHoverButton uses the frames from
		// strip 202 instead.
		return new Button(bounds, this.buttonImages, label, new int[] {0, 0, 0, 0}, this.highlightTextStyle);
	}

	public Button newHoverButton(Rectangle bounds, String label) {
		return new Button(bounds, this.buttonHoverImages, label, new int[] {0, 0, 0, 0}, this.highlightTextStyle);
	}

	public ListBox newListBox(Rectangle bounds, int[] columns, ScrollBar scrollBar) {
		return new ListBox(bounds, this.textStyle, columns, 16, 0, 16777215, 2744322, 0, scrollBar);
	}

	public ScrollBar newScrollBar(int x, int y, int height) {
		return new ScrollBar(x, y, height, this.scrollTrack, this.scrollThumb,
				this.scrollUp, this.scrollDown);
	}

	public ImageButton newToggle(int x, int y, int width, String label) {
		// The toggle's height is fixed at 24; the caller sets only position and width.
		return new ImageButton(new Rectangle(x, y, width, 24),
				this.checkboxImages, new int[] { 0, 0 }, this.highlightTextStyle, label);
	}

	public ToggleButton newToggleButton(int x, int y, Label label) {
		return new ToggleButton(x, y, this.dropdownImages, label);
	}

	public TextField newTextField(int x, int y, int width) {
		return new TextField(x, y, width, this.textStyle, 0, 16777215, 0);
	}

	public void drawBorder(IndexedBitmap target, int x, int y, int width) {
		target.setColor(0);
		// Two nested fills around a text area, colour 0 then 16777215. For width 100 and font
		// height 12, the outer fill is 104 by 16 at (x-2, y-2) and the inner fill 102 by 14 at
		// (x-1, y-1), which leaves a 1-pixel outer ring.
		target.fillRect(x - 2, y - 2, width + 4, this.textStyle.getHeight() + 4);
		target.setColor(16777215);
		target.fillRect(x - 1, y - 1, width + 2, this.textStyle.getHeight() + 2);
	}

	public IndexedBitmap createPanel(int width) {
		int textHeight = this.textStyle.getHeight();
		// Same ring as drawBorder, but drawn into a new bitmap of width+4 by font height+4 with
		// its origin at the ring's corner.
		IndexedBitmap panel = new IndexedBitmap(width + 4, textHeight + 4, this.getPalette());
		panel.setColor(0);
		panel.fillRect(0, 0, width + 4, textHeight + 4);
		panel.setColor(16777215);
		panel.fillRect(1, 1, width + 2, textHeight + 2);
		return panel;
	}

	protected IndexedBitmap[] splitFrames(IndexedBitmap source, int count) {
		// Integer division drops any remainder: a 201-pixel strip in 4 gives 50-pixel frames, and
		// the last pixel column is never used. Frames are cut left to right at full height.
		int frameWidth = source.getWidth() / count;
		IndexedBitmap[] frames = new IndexedBitmap[count];

		for (int i = 0; i < count; ++i) {
			frames[i] = source.crop(i * frameWidth, 0, frameWidth, source.getHeight());
			// Checked on every pass, so a true flag yields only frames[0] and leaves the other
			// slots null.
			if (cacheDisabled) {
				break;
			}
		}

		return frames;
	}

	public IndexedBitmap getLoadingImage() {
		return this.loadingImage;
	}

	public Button newExitButton() {
		String label = decodeString("");
		// Fixed placement that does not depend on screen size; the label comes from decodeString.
		Rectangle bounds = new Rectangle(580, 5, 50, 20);
		return this.newButton(bounds, label);
	}

	public Button newOptionsButton() {
		String label = decodeString("");
		Rectangle bounds = new Rectangle(510, 30, 120, 20);
		return this.newButton(bounds, label);
	}

	public Button newTabBar(int x, int y) {
		// Tab and icon bars use the Button constructor that takes no label, only position and
		// frames.
		return new Button(x, y, this.tabImages);
	}

	public Button newIconBar(int x, int y) {
		return new Button(x, y, this.iconImages);
	}

	public Button newRadioButton(int x, int y, boolean selected) {
		if (selected) {
			return new Button(x, y, this.radioOnImages);
		}
		return new Button(x, y, this.radioOffImages);
	}

	public Button newCheckButton(int x, int y, boolean selected) {
		if (selected) {
			return new Button(x, y, this.checkOnImages);
		}
		return new Button(x, y, this.checkOffImages);
	}

	public ScrollBar newScrollPanel(int x, int y, int height) {
		return this.newScrollBar(x, y, height);
	}

	public IndexedBitmap createCanvas() {
		return new IndexedBitmap(0, 0, this.palette);
	}

	// XOR-decodes an obfuscated string literal with a repeating five-value key.
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		int index = 0;

		if (index < length) do {
			int key;
			switch (index % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 60;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 60;
					break;
			}
			// The position picks one of five cases: index 7 uses case 2 and index 10 wraps to case
			// 0. Applying the same XOR twice restores the input.
			chars[index] = (char) (chars[index] ^ key);
			index++;
		} while (index < length);

		return new String(chars);
	}

}
