/*
 * Settings view opened from RecordsScreen, with the same three tabs but the settings tab pressed.
 * Its two checkboxes are set at construction from a bit mask read from the BaseScreen, with bit 1
 * for sound and bit 2 for hints, and getFlags rebuilds that same mask from the boxes. The list tab
 * returns to the parent, and the create tab hands off to the records screen's openCreateScreen.
 * clearCanvas draws a panel with two divider lines and three captions around the checkboxes.
 */
package com.weltaria.sketch.game;

import com.lanvitec.BitmapFont;
import com.lanvitec.IndexedBitmap;
import com.weltaria.ui.BaseScreen;
import com.weltaria.ui.EventData;
import com.weltaria.ui.ViewManager;
import com.weltaria.screen.GameDialogScreen;
import com.weltaria.screen.WidgetFactory;
import com.weltaria.a.ui.Button;
import com.weltaria.a.ui.ImageButton;
import com.weltaria.a.ui.ToggleButton;

import java.awt.Rectangle;

public class SettingsDialog extends GameDialogScreen {
	private ImageButton listTab;
	private ImageButton createTab;
	private ImageButton settingsTab;
	private SketchAssets assets;
	private RecordsScreen recordsScreen;
	private ToggleButton hintsCheckBox;
	private ToggleButton soundCheckBox;

	public SettingsDialog(ViewManager viewManager, SketchAssets assets,
			RecordsScreen recordsScreen) {
		super(viewManager, assets, recordsScreen);

		listTab = assets.newToggle(25, 127, 145, decodeString(""));
		listTab.addListener(this);
		addHandler(listTab);

		createTab = assets.newToggle(477, 127, 140, decodeString(""));
		createTab.addListener(this);
		addHandler(createTab);

		settingsTab = assets.newToggle(375, 127, 100, decodeString(""));
		settingsTab.setPressed(true);
		addHandler(settingsTab);

		this.assets = assets;
		this.recordsScreen = recordsScreen;

		soundCheckBox = assets.newToggleButton(385, 227, null);
		addHandler(soundCheckBox);

		hintsCheckBox = assets.newToggleButton(385, 256, null);
		addHandler(hintsCheckBox);

		// The component is cast to BaseScreen to read the stored flags; the getMode result is
		// discarded.
		BaseScreen baseScreen = (BaseScreen) getComponent();
		baseScreen.getMode();
		int flags = baseScreen.getFlags();
		// For example, flags 3 checks both boxes, flags 2 only hints.
		hintsCheckBox.setChecked((flags & 2) != 0);
		soundCheckBox.setChecked((flags & 1) != 0);
	}

	protected void clearCanvas(IndexedBitmap bitmap) {
		bitmap.blit(assets.getBackground(), 0, 0);
		super.clearCanvas(bitmap);
		// Panel spanning x 231–408 and y 199–306; the white lines at y 247 and 276 sit just under
		// the checkbox rows at 227 and 256.
		assets.drawPanel(bitmap, new Rectangle(231, 199, 177, 107));
		bitmap.setColor(16777215);
		bitmap.drawLine(241, 247, 397, 247);
		bitmap.drawLine(241, 276, 397, 276);
		bitmap.setColor(0);
		BitmapFont headerFont = assets.getTextStyle(true);
		headerFont.drawString(bitmap, decodeString(""), 237, 201);
		BitmapFont labelFont = assets.getTextStyle(false);
		labelFont.drawString(bitmap, decodeString(""), 241, 225);
		labelFont.drawString(bitmap, decodeString(""), 241, 254);
	}

	public void onEvent(EventData eventData) {
		if (eventData.getSource() == listTab) {
			returnToParent();
			return;
		} else if (eventData.getSource() == createTab) {
			// Delegates to the records screen so the create view gets that screen, not this
			// dialog, as its parent.
			recordsScreen.openCreateScreen();
			return;
		} else {
			super.onEvent(eventData);
		}
	}

	protected Button createConfirmButton(WidgetFactory factory) {
		return factory.newButton(new Rectangle(240, 305, 162, 20),
				decodeString(""));
	}

	/**
	 * Inverse of the constructor's decoding: hints add 2 and sound adds 1, so both checked gives
	 * 3.
	 */
	protected int getFlags() {
		int flags = 0;
		if (hintsCheckBox.isChecked())
			flags += 2;
		if (soundCheckBox.isChecked())
			flags += 1;
		return flags;
	}

	protected int getMode() {
		return 0;
	}

	/**
	 * Same XOR loop as in RecordsScreen but with its own five keys cycled by index modulo 5.
	 */
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		int len = chars.length;
		boolean once = len != 1;
		for (int i = 0;;) {
			if (once) {
				if (i >= len)
					return new String(chars);
				once = false;
				continue;
			}
			char[] src = chars;
			int srcIndex = i;
			char enc = src[srcIndex];
			int key;
			switch (i % 5) {
			case 0:
				key = 36;
				break;
			case 1:
				key = 48;
				break;
			case 2:
				key = 19;
				break;
			case 3:
				key = 58;
				break;
			default:
				key = 61;
				break;
			}
			src[srcIndex] = (char) (enc ^ key);
			i++;
			if (len != 0) {
				once = true;
				continue;
			}
			chars = src;
			i = len;
		}
	}
}
