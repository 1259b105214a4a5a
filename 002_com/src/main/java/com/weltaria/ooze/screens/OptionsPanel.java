/*
 * Shows the lobby's options page as a screen with three tabs and three checkboxes. The constructor
 * reads the application's current mode and flags and sets the boxes from their bits, and getFlags
 * and getMode rebuild the same bit layout from the boxes. The lobby tab returns to the parent, the
 * new-table tab asks the LobbyScreen to open its new-table screen, and every other action is
 * passed to the superclass. Painting draws the backdrop, then the superclass background, then a
 * panel with divider lines and labels.
 */
package com.weltaria.ooze.screens;

import com.app.layout.Canvas;
import com.app.layout.ImageData;
import com.weltaria.engine.WidgetAction;
import com.weltaria.engine.AppConfig;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.screens.JoinConfirmScreen;
import com.weltaria.engine.screens.WidgetFactory;
import com.weltaria.engine.widgets.Button;
import com.weltaria.engine.widgets.CheckBox;
import com.weltaria.engine.widgets.LabelButton;

import java.awt.Rectangle;

public class OptionsPanel extends JoinConfirmScreen {
    private Theme theme;

    private LobbyScreen parent;

    private LabelButton lobbyTab;

    private LabelButton newTableTab;

    private CheckBox soundCheck;

    private CheckBox fastCheck;

    private CheckBox musicCheck;

    private LabelButton optionsTab;


    public OptionsPanel(AppContext context, Theme theme, LobbyScreen parent) {
        super(context, theme, parent);
        // All three tabs sit on one row at y 127. The options tab is marked selected and gets no
        // listener, so its clicks never reach onAction here.
        this.lobbyTab = theme.createTab(25, 127, 145, decodeString(""));
        this.lobbyTab.addListener(this);
        addWidget(this.lobbyTab);
        this.newTableTab = theme.createTab(477, 127, 140, decodeString(""));
        this.newTableTab.addListener(this);
        addWidget(this.newTableTab);
        this.optionsTab = theme.createTab(375, 127, 100, decodeString(""));
        this.optionsTab.setSelected(true);
        addWidget(this.optionsTab);
        this.theme = theme;
        this.parent = parent;
        this.soundCheck = theme.createCheckBox(385, 227, null);
        addWidget(this.soundCheck);
        this.fastCheck = theme.createCheckBox(385, 256, null);
        addWidget(this.fastCheck);
        this.musicCheck = theme.createCheckBox(385, 285, null);
        addWidget(this.musicCheck);
        // Bit 0 of mode drives the music box, bit 1 of flags the fast box and bit 0 of flags the
        // sound box; flags of 3 therefore checks both the fast and the sound box.
        int mode = ((AppConfig)getApplication()).getMode();
        int flags = ((AppConfig)getApplication()).getFlags();
        this.musicCheck.setSelected(((mode & 0x1) != 0));
        this.fastCheck.setSelected(((flags & 0x2) != 0));
        this.soundCheck.setSelected(((flags & 0x1) != 0));
    }


    /**
     * The backdrop is drawn first so that the superclass background and the panel paint over it.
     */
    protected void paintBackground(Canvas canvas) {
        canvas.drawImage(this.theme.getBackSprite(), 0, 0);
        super.paintBackground(canvas);
        this.theme.drawPanel(canvas, new Rectangle(231, 199, 177, 107));
        // The divider lines are drawn in white, then the color is reset to black for the label
        // text.
        canvas.setColor(16777215);
        // The dividers at y 247 and 276 fall between the three checkbox rows at 227, 256 and 285.
        canvas.drawLine(241, 247, 397, 247);
        canvas.drawLine(241, 276, 397, 276);
        canvas.setColor(0);
        this.theme.getFont(true).drawString(canvas, decodeString(""), 237, 201);
        ImageData font = this.theme.getFont(false);
        font.drawString(canvas, decodeString(""), 241, 225);
        font.drawString(canvas, decodeString(""), 241, 254);
        font.drawString(canvas, decodeString(""), 241, 283);
    }

    public void onAction(WidgetAction event) {
        if (event.getSource() == this.lobbyTab) {
            returnToParent();
            return;
        }
        if (event.getSource() == this.newTableTab) {
            this.parent.openNewTableScreen();
            return;
        }
        super.onAction(event);
    }

    protected Button createSubmitButton(WidgetFactory factory) {
        return factory.createTextButton(new Rectangle(240, 305, 162, 20), decodeString(""));
    }

    /**
     * Mirrors the constructor's reading: the fast box adds 2 and the sound box adds 1, so both
     * checked gives 3.
     */
    protected int getFlags() {
        int n = 0;
        if (this.fastCheck.isSelected())
            n += 2;
        if (this.soundCheck.isSelected())
            n++;
        return n;
    }

    /**
     * Yields only bit 0, taken from the music box, so the result is 0 or 1.
     */
    protected int getMode() {
        int n = 0;
        if (this.musicCheck.isSelected())
            n++;
        return n;
    }

    /**
     * Same per-position XOR as the other helpers, with this class's own key values.
     */
    private static String decodeString(String encoded) {
        char[] c = encoded.toCharArray();
        int len = c.length;
        int i = 0;
        // XOR each character with a repeating five-value key
        if (i < len) do {
            c[i] ^= (i % 5 == 0) ? 106 : ((i % 5 == 1) ? 67 : ((i % 5 == 2) ? 103 : ((i % 5 == 3) ? 111 : 64)));
            i++;
        } while (i < len);
        return new String(c);
    }
}
