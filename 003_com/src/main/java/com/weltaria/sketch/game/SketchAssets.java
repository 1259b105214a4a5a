/*
 * Loads every sketch-game image and the font from the archive by fixed resource ids in the
 * constructor, splitting image strips into frames. Getters index these frame arrays directly, so
 * an index outside a strip's frame count throws. Factory methods build scroll bars, buttons and
 * labels at fixed screen positions from these frames. The static debugFlag is read by
 * RecordsScreen.
 */
package com.weltaria.sketch.game;

import com.lanvitec.BitmapFont;
import com.lanvitec.Downscaler;
import com.lanvitec.IndexedBitmap;
import com.engine.archive.ArchiveReader;
import com.weltaria.screen.WidgetFactory;
import com.weltaria.a.ui.Button;
import com.weltaria.a.ui.Label;
import com.weltaria.a.ui.ScrollBar;

public class SketchAssets extends WidgetFactory {
	private IndexedBitmap backgroundSprite;
	private IndexedBitmap[] buttonSprites;
	private IndexedBitmap[] eraserSprites;
	private IndexedBitmap[] colorSprites;
	private IndexedBitmap[] highlightColors;
	private IndexedBitmap ghostSprite;
	private IndexedBitmap[] pencilSprites;
	private BitmapFont gameFont;
	private IndexedBitmap iconSprite;
	private IndexedBitmap[] tileSprites;
	private IndexedBitmap slotSprites;
	private IndexedBitmap slotHighlight;
	private IndexedBitmap[] panelSprites;
	public static boolean debugFlag;

	public SketchAssets(ArchiveReader reader) {
		super(reader);
		backgroundSprite = reader.loadCanvas(1006);
		// Frame counts per strip: 2 button, 2 eraser, 7 colour, 7 highlight, 2 pencil, 4 tile and
		// 4 panel frames.
		buttonSprites = splitFrames(reader.loadCanvas(1002), 2);
		eraserSprites = splitFrames(reader.loadCanvas(1003), 2);
		colorSprites = splitFrames(reader.loadCanvas(1001), 7);
		highlightColors = splitFrames(reader.loadCanvas(1000), 7);
		pencilSprites = splitFrames(reader.loadCanvas(1005), 2);
		ghostSprite = reader.loadCanvas(1004);
		gameFont = reader.getFont(1007);
		// Calls super.getLoadingImage because this class's override returns iconSprite, which is
		// still null at this point.
		iconSprite = Downscaler.downscaleHalf(super.getLoadingImage());
		tileSprites = splitFrames(reader.loadCanvas(1008), 4);
		slotSprites = reader.loadCanvas(1009);
		slotHighlight = reader.loadCanvas(1010);
		panelSprites = splitFrames(reader.loadCanvas(1011), 4);
	}

	public BitmapFont getGameFont() {
		return gameFont;
	}

	public IndexedBitmap getBackground() {
		return backgroundSprite;
	}

	public IndexedBitmap getButtonSprite(int index) {
		return buttonSprites[index];
	}

	/**
	 * true selects frame 1 and false frame 0; the pencil getter uses the same pattern.
	 */
	public IndexedBitmap getEraserSprite(boolean active) {
		return active ? eraserSprites[1] : eraserSprites[0];
	}

	public IndexedBitmap getPencilSprite(boolean checked) {
		return checked ? pencilSprites[1] : pencilSprites[0];
	}

	/**
	 * digit must be 0–6, matching the seven frames per colour strip.
	 */
	public IndexedBitmap getColorSprite(int digit, boolean highlight) {
		return highlight ? highlightColors[digit] : colorSprites[digit];
	}

	public IndexedBitmap getGhostSprite() {
		return ghostSprite;
	}

	public ScrollBar createScrollBar() {
		return new ScrollBar(616, 356, 92, slotSprites, slotHighlight);
	}

	public Button createLeaveButton() {
		return new Button(6, 7, panelSprites);
	}

	public Label createLabel() {
		return new Label(185, 305, 150, 1, "", getTextStyle(true), 0, 16777215);
	}

	public Button createSeatButton(int x, int y) {
		return new Button(x, y, tileSprites);
	}

	/**
	 * Returns the half-size copy, not the base factory's full image.
	 */
	public IndexedBitmap getLoadingImage() {
		return iconSprite;
	}

	public Button createSmallButton() {
		return super.newTabBar(488, 263);
	}
}
