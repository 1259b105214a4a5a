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
	private IndexedBitmap[] toggleSprites;
	private IndexedBitmap[] numberSprites;
	private IndexedBitmap[] highlightNumbers;
	private IndexedBitmap ghostSprite;
	private IndexedBitmap[] checkSprites;
	private BitmapFont font2;
	private IndexedBitmap iconSprite;
	private IndexedBitmap[] tileSprites;
	private IndexedBitmap slotSprites;
	private IndexedBitmap slotHighlight;
	private IndexedBitmap[] panelSprites;
	public static boolean debugFlag;

	public SketchAssets(ArchiveReader reader) {
		super(reader);
		backgroundSprite = reader.loadCanvas(1006);
		buttonSprites = splitFrames(reader.loadCanvas(1002), 2);
		toggleSprites = splitFrames(reader.loadCanvas(1003), 2);
		numberSprites = splitFrames(reader.loadCanvas(1001), 7);
		highlightNumbers = splitFrames(reader.loadCanvas(1000), 7);
		checkSprites = splitFrames(reader.loadCanvas(1005), 2);
		ghostSprite = reader.loadCanvas(1004);
		font2 = reader.getFont(1007);
		iconSprite = Downscaler.downscaleHalf(super.getLoadingImage());
		tileSprites = splitFrames(reader.loadCanvas(1008), 4);
		slotSprites = reader.loadCanvas(1009);
		slotHighlight = reader.loadCanvas(1010);
		panelSprites = splitFrames(reader.loadCanvas(1011), 4);
	}

	public BitmapFont getFont2() {
		return font2;
	}

	public IndexedBitmap getBackground() {
		return backgroundSprite;
	}

	public IndexedBitmap getButtonSprite(int index) {
		return buttonSprites[index];
	}

	public IndexedBitmap getToggleSprite(boolean active) {
		return active ? toggleSprites[1] : toggleSprites[0];
	}

	public IndexedBitmap getCheckSprite(boolean checked) {
		return checked ? checkSprites[1] : checkSprites[0];
	}

	public IndexedBitmap getNumberSprite(int digit, boolean highlight) {
		return highlight ? highlightNumbers[digit] : numberSprites[digit];
	}

	public IndexedBitmap getGhostSprite() {
		return ghostSprite;
	}

	public ScrollBar createScrollBar() {
		return new ScrollBar(616, 356, 92, slotSprites, slotHighlight);
	}

	public Button createPanel() {
		return new Button(6, 7, panelSprites);
	}

	public Label createLabel() {
		return new Label(185, 305, 150, 1, "", getTextStyle(true), 0, 16777215);
	}

	public Button createCellGrid(int count, int spacing) {
		return new Button(count, spacing, tileSprites);
	}

	public IndexedBitmap getLoadingImage() {
		return iconSprite;
	}

	public Button createSmallButton() {
		return super.newTabBar(488, 263);
	}
}
