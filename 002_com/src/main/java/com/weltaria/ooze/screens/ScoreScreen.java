/*
 * Builds the form for opening a new table. It holds three tabs, three single-choice rows for game
 * length, speed and level, and a description field, all drawn over a framed panel. getSeconds,
 * getLevel and getDescription read the current choices. getScreenName turns the packed level flags
 * and the minutes into a title. The lobby tab exits, the options tab hands off to the parent
 * LobbyScreen, and every other action goes to MenuScreen.
 */
package com.weltaria.ooze.screens;

import com.app.layout.Canvas;
import com.app.layout.ImageData;
import com.weltaria.engine.WidgetAction;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.screens.MenuScreen;
import com.weltaria.engine.screens.WidgetFactory;
import com.weltaria.engine.widgets.Button;
import com.weltaria.engine.widgets.Label;
import com.weltaria.engine.widgets.TextBox;
import com.weltaria.engine.widgets.LabelButton;
import com.weltaria.engine.widgets.CheckBox;
import com.weltaria.engine.widgets.ToggleGroup;
import app.protocol.Packet;

import java.awt.Rectangle;

public class ScoreScreen extends MenuScreen {

    private Theme resources;
    private ToggleGroup modeGroup;
    private ToggleGroup speedGroup;
    private ToggleGroup levelGroup;
    private CheckBox[] modeToggles;
    private CheckBox[] speedToggles;
    private CheckBox[] levelToggles;
    private LabelButton lobbyTab;
    private TextBox descriptionField;
    private LabelButton newTableTab;
    private LabelButton optionsTab;
    /**
     * Owning lobby; the options tab delegates to it.
     */
    private LobbyScreen parent;

    public ScoreScreen(AppContext ctx, Theme theme,
            LobbyScreen parent) {
        super(ctx, theme, parent);
        resources = theme;
        this.parent = parent;

        // The tabs run along y 127. Only the lobby and options tabs get this screen as listener,
        // so only their clicks reach onAction here.
        lobbyTab = resources.createTab(25, 127, 145, decryptString(""));
        lobbyTab.addListener(this);
        addWidget(lobbyTab);

        newTableTab = resources.createTab(477, 127, 140, decryptString(""));
        newTableTab.setEnabled(true);
        addWidget(newTableTab);

        optionsTab = resources.createTab(375, 127, 100, decryptString(""));
        optionsTab.addListener(this);
        addWidget(optionsTab);

        Label[] modeLabels;
        modeToggles = new CheckBox[3];
        modeGroup = new ToggleGroup();
        modeLabels = new Label[modeToggles.length];
        for (int i = 0; i < modeToggles.length; i++) {
            // Each label is made before its check box because the box is created with its label;
            // columns are 75 px apart starting at x 255.
            modeLabels[i] = resources.createLabel(273 + i * 75, 255, 55, true, 0);
            modeToggles[i] = resources.createCheckBox(255 + i * 75, 256, modeLabels[i]);
            addWidget(modeToggles[i]);
            addWidget(modeLabels[i]);
            modeGroup.add(modeToggles[i]);
            if (Theme.fastMode) {
                Packet.packetCount++;
                break;
            }
        }
        modeLabels[0].setText(decryptString(""));
        modeLabels[1].setText(decryptString(""));
        modeLabels[2].setText(decryptString(""));
        // Preselecting the first choice in each row gives getSeconds and getLevel a defined index
        // from the start.
        modeToggles[0].setSelected(true);

        speedToggles = new CheckBox[2];
        speedGroup = new ToggleGroup();
        Label[] speedLabels = new Label[speedToggles.length];
        for (int i = 0; i < speedToggles.length; i++) {
            speedLabels[i] = resources.createLabel(273 + i * 75, 284, 55, true, 0);
            speedToggles[i] = resources.createCheckBox(255 + i * 75, 285, speedLabels[i]);
            addWidget(speedToggles[i]);
            addWidget(speedLabels[i]);
            speedGroup.add(speedToggles[i]);
            if (Theme.fastMode) {
                break;
            }
        }
        speedLabels[0].setText(decryptString(""));
        speedLabels[1].setText(decryptString(""));
        speedToggles[0].setSelected(true);

        levelToggles = new CheckBox[4];
        levelGroup = new ToggleGroup();
        Label[] levelLabels = new Label[levelToggles.length];
        for (int i = 0; i < levelToggles.length; i++) {
            // The four level choices use a tighter 60 px spacing so the row stays inside the
            // panel.
            levelLabels[i] = resources.createLabel(273 + i * 60, 313, 55, true, 0);
            levelToggles[i] = resources.createCheckBox(255 + i * 60, 314, levelLabels[i]);
            addWidget(levelToggles[i]);
            addWidget(levelLabels[i]);
            levelGroup.add(levelToggles[i]);
            if (Theme.fastMode) {
                break;
            }
        }
        levelLabels[0].setText(decryptString(""));
        levelLabels[1].setText(decryptString(""));
        levelLabels[2].setText(decryptString(""));
        levelLabels[3].setText(decryptString(""));
        levelToggles[0].setSelected(true);

        // Same position and width as the border drawn in paintBackground.
        descriptionField = resources.createTextField(255, 341, 150);
        addWidget(descriptionField);
    }

    public void onShow() {
        super.onShow();
    }

    /**
     * Packets of other kinds are ignored by this screen.
     */
    protected void onOtherResponse(Packet packet) {
    }

    /**
     * Example: level index 2 with the second speed gives flags 6. Bit 4 picks the prefix and is
     * removed, leaving 2 for the level text, and a 600 second length adds 10 minutes.
     */
    protected String getScreenName() {
        String prefix = "";
        int flags = getLevel();

        if ((flags & 4) != 0) {
            flags -= 4;
            prefix = decryptString("");
        } else {
            prefix = decryptString("");
        }
        prefix = prefix + (getSeconds() / 60) + decryptString("");

        // Only values 0–3 match, so any other flags add no level text.
        switch (flags) {
            case 1:
                prefix = prefix + decryptString("");
                break;
            case 0:
                prefix = prefix + decryptString("");
                break;
            case 2:
                prefix = prefix + decryptString("");
                break;
            case 3:
                prefix = prefix + decryptString("");
                break;
        }
        return prefix;
    }

    /**
     * The 162 px button starting at x 240 sits roughly centred under the panel.
     */
    protected Button createMainButton(WidgetFactory factory) {
        return factory.createTextButton(new Rectangle(240, 363,
                162, 20), decryptString(""));
    }

    protected Label createTitleLabel(WidgetFactory factory) {
        return factory.createLabel(255, 226, 200, true, 0);
    }

    protected void paintBackground(Canvas g) {
        g.drawImage(resources.getBackSprite(), 0, 0);
        super.paintBackground(g);

        // The four white lines at y 247, 276, 305 and 334 sit just above the rows whose captions
        // are drawn at 254, 283, 312 and 341.
        resources.drawPanel(g, new Rectangle(143, 199, 354, 165));
        g.setColor(0xffffff);
        g.drawLine(153, 247, 485, 247);
        g.drawLine(153, 276, 485, 276);
        g.drawLine(153, 305, 485, 305);
        g.drawLine(153, 334, 485, 334);

        g.setColor(0);
        resources.getFont(true).drawString(g, decryptString(""), 157, 201);

        ImageData fnt = resources.getFont(false);
        fnt.drawString(g, decryptString(""), 161, 225);

        fnt.drawString(g, decryptString(""), 161, 254);
        fnt.drawString(g, decryptString(""), 161, 283);
        fnt.drawString(g, decryptString(""), 161, 312);
        fnt.drawString(g, decryptString(""), 161, 341);

        resources.drawBorder(g, 255, 341, 150);
    }

    /**
     * Sources are compared by identity. Actions from other widgets, such as the main button, fall
     * through to MenuScreen.
     */
    public void onAction(WidgetAction evt) {
        if (evt.getSource() == lobbyTab) {
            onExit();
            return;
        }

        if (evt.getSource() == optionsTab) {
            parent.openOptionsScreen();
            return;
        }
        super.onAction(evt);
    }

    /**
     * Maps the mode choice 0, 1, 2 to 300, 600, 900 seconds (5, 10, 15 minutes); any other index
     * yields 0.
     */
    protected int getSeconds() {
        int count = 0;

        switch (modeGroup.getSelectedIndex()) {
            case 0:
                count = 300;
                break;
            case 1:
                count = 600;
                break;
            case 2:
                count = 900;
                break;
        }
        return count;
    }

    /**
     * Packs the level index into the low two bits and sets bit 4 for the second speed choice. For
     * example, level 3 at the first speed gives 3, and at the second speed gives 7.
     */
    protected int getLevel() {
        int flags = 0;

        flags |= levelGroup.getSelectedIndex();

        if (speedGroup.getSelectedIndex() == 1) {
            flags |= 4;
        }
        return flags;
    }

    protected String getDescription() {
        return descriptionField.getText();
    }
	
	/**
	 * Each character is combined with one of five constants picked by its index modulo 5, so
	 * positions 0, 5 and 10 share a constant. Applying it twice returns the input.
	 */
	private static String decryptString(String aStr) {
		// Undoes the XOR applied to string literals, cycling through a five-value key.
		char[] c = aStr.toCharArray();
		int i = 0;

		if (i < c.length) do {
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 79;
					break;
				case 2:
					key = 43;
					break;
				case 3:
					key = 69;
					break;
				default:
					key = 27;
					break;
			}
			c[i] = (char) (c[i] ^ key);
			i++;
		} while (i < c.length);

		return new String(c);
	}
}
