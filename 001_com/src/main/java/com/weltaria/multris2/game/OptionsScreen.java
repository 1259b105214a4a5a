/*
 * Shows the options tab of the lobby: a framed panel with four checkboxes in two pairs. The
 * checkboxes are set from the context's seat and bet flags and are read back as bit masks through
 * getSeat and getBet. Clicks on the lobby tab go to closeToTable and clicks on the create tab go
 * to the parent's openCreateTable, while other buttons fall through to the inherited handler. The
 * options tab is drawn selected and gets no listener.
 */
package com.weltaria.multris2.game;

import com.engine.graphics.Bitmap;
import com.engine.graphics.Raster;
import com.weltaria.engine.AppContext;
import com.weltaria.ui.SelectEvent;
import com.weltaria.client.lobby.SeatSelectScreen;
import com.weltaria.client.lobby.WidgetFactory;
import com.weltaria.ui.text.ControlFlags;
import com.weltaria.ui.text.SelectableItem;
import com.weltaria.ui.text.TextButton;

import java.awt.Rectangle;

public class OptionsScreen extends SeatSelectScreen {

    private TextButton lobbyTab;
    private TextButton createTab;
    private TextButton optionsTab;
    private Assets resources;
    private LobbyScreen parent;
    /**
     * The checkbox pairs map to flag bits: toggleLow and toggleHigh to seat bits 0x1 and 0x2,
     * toggleFirst and toggleSecond to bet bits 0x1 and 0x2.
     */
    private SelectableItem toggleHigh;
    private SelectableItem toggleLow;
    private SelectableItem toggleFirst;
    private SelectableItem toggleSecond;

    public OptionsScreen(AppContext app, Assets resources, LobbyScreen parent) {
        super(app, resources, parent);
        lobbyTab = resources.createButton(25, 127, 125, decodeString(""));
        // Only the lobby and create tabs register this screen as a listener; optionsTab below does
        // not.
        lobbyTab.addSelectionListener(this);
        add(lobbyTab);
        createTab = resources.createButton(477, 127, 140, decodeString(""));
        createTab.addSelectionListener(this);
        add(createTab);
        optionsTab = resources.createButton(375, 127, 100, decodeString(""));
        optionsTab.setSelected(true);
        add(optionsTab);
        this.resources = resources;
        this.parent = parent;
        // Created top to bottom at y 227, 256, 285 and 314, 29 pixels apart, matching the label
        // rows that paint draws at 225, 254, 283 and 312.
        add(toggleLow = resources.createCheckBox(385, 227, null));
        add(toggleHigh = resources.createCheckBox(385, 256, null));
        add(toggleFirst = resources.createCheckBox(385, 285, null));
        add(toggleSecond = resources.createCheckBox(385, 314, null));
        // Seat bit 0x1 checks the top box and 0x2 the second; bet bit 0x1 checks the third and 0x2
        // the fourth. getSeat and getBet rebuild these same bits.
        final int betFlags = getContext().getBetFlags();
        final int seatFlags = getContext().getSeatFlags();
        toggleFirst.setChecked((betFlags & 0x1) != 0x0);
        toggleHigh.setChecked((seatFlags & 0x2) != 0x0);
        toggleLow.setChecked((seatFlags & 0x1) != 0x0);
        toggleSecond.setChecked((betFlags & 0x2) != 0x0);
    }

    protected void paint(final Raster canvas) {
        // Background and panel are drawn first so that the inherited painting and the frame land
        // on top of them.
        canvas.drawImage(resources.getBackground(), 0, 0);
        canvas.drawImage(resources.getPanel(), 0, 0);
        super.paint(canvas);
        // The frame spans x 231 to 408 and y 199 to 335, enclosing the four rows.
        resources.drawFrame(canvas, new Rectangle(231 , 199,177,136));
        canvas.setColor(16777215);
        // Separators at y 247, 276 and 305 fall between the four rows; the first ends at 241+6 =
        // 247, so it is horizontal like the others.
        canvas.drawLine(241, 247, 397, 241+6);
        canvas.drawLine(241, 241+35, 397, 241+35);
        canvas.drawLine(241, 241+64, 397, 241+64);
        canvas.setColor(0);
        // The heading uses the highlighted label font at the frame's top edge, and the row labels
        // below use the normal font.
        resources.getLabelFont(true).drawString(canvas, decodeString(""), 237, 201);
        final Bitmap font = resources.getLabelFont(false);
        font.drawString(canvas, decodeString(""), 241, 225);
        font.drawString(canvas, decodeString(""), 241, 254);
        font.drawString(canvas, decodeString(""), 241, 283);
        font.drawString(canvas, decodeString(""), 241, 312);
    }

    public void onButton(final SelectEvent selectEvent) {
        // Sources are compared by identity with the tab fields.
        if (selectEvent.getSource() == lobbyTab) {
            closeToTable();
        }
        else if (selectEvent.getSource() == createTab) {
            parent.openCreateTable();
        }
        else {
            super.onButton(selectEvent);
        }
    }

    protected ControlFlags createJoinButton(final WidgetFactory lobbyResources) {
        // The button starts at y 334, at the bottom of the options frame (199 + 136 = 335).
        return lobbyResources.createTextButton(new Rectangle(240 , 334,162,20), decodeString(""));
    }

    // Bit 2 for the upper toggle, bit 1 for the lower one.
    protected int getSeat() {
        // Example: with only toggleHigh checked the result is 2; with both checked it is 3.
        int seat = 0;
        if (toggleHigh.isChecked()) {
            seat = 0 + 2;
        }
        if (toggleLow.isChecked()) {
            ++seat;
        }
        return seat;
    }

    protected int getBet() {
        // Example: with both checked the result is 1 + 2 = 3; with only toggleSecond checked it is
        // 2.
        int bet = 0;
        if (toggleFirst.isChecked()) {
            ++bet;
        }
        if (toggleSecond.isChecked()) {
            bet += 2;
        }
        return bet;
    }

    // Reverses the per-character XOR with a five-value key applied to obfuscated string literals.
    private static String decodeString(final String s) {
        // This is the same single-pass XOR as in Assets, but with its own five keys, chosen by
        // position modulo 5.
        final char[] chars = s.toCharArray();
        final int length = chars.length;
        int pos = 0;
        int checkEnd;
        if (length == 1) {
            checkEnd = 0;
        }
        else {
            checkEnd = 1;
        }
        while (true) {
            if (checkEnd != 0) {
                if (pos >= length) {
                    return new String(chars);
                }
                checkEnd = 0;
                continue;
            }
            char[] target = chars;
            int at = pos;
            while (true) {
                final char c = target[at];
                int key;
                switch (pos % 5) {
                    case 0: {
                        key = 70;
                        break;
                    }
                    case 1: {
                        key = 116;
                        break;
                    }
                    case 2: {
                        key = 104;
                        break;
                    }
                    case 3: {
                        key = 90;
                        break;
                    }
                    default: {
                        key = 93;
                        break;
                    }
                }
                // Example: position 6 gives 6 % 5 = 1 and key 116.
                target[at] = (char)(c ^ key);
                ++pos;
                if (length != 0) {
                    checkEnd = 1;
                    break;
                }
                target = chars;
                at = length;
            }
        }
    }
}
