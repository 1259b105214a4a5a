/*
 * Extends WidgetFactory with menu sprites from archive pages 900 to 904 and builds menu buttons,
 * menu tiles and panel scroll bars from them. The superclass constructor runs first, so every base
 * sprite is already loaded when these pages are read. Page 902 is cut into four equal-width frames
 * by the inherited splitSprites. decodeString produces button captions by XORing each character
 * with a key chosen by its index.
 */
package com.weltaria.engine.screens;

import com.app.io.PogReader;
import com.app.layout.Canvas;
import com.weltaria.engine.widgets.Button;
import com.weltaria.engine.widgets.ScrollBar;

import java.awt.Rectangle;

public class MenuWidgetFactory extends WidgetFactory {

    private Canvas backSprite;

    protected Canvas gameBackSprite;
    private Canvas[] menuTileSprites;
    private Canvas panelTrackSprite;
    private Canvas panelThumbSprite;

    public MenuWidgetFactory(PogReader archive) {
        super(archive);

        gameBackSprite = archive.getPage(900);
        backSprite = archive.getPage(901);

        // createMenuTile passes the same four-frame array to every tile it builds.
        menuTileSprites = splitSprites(archive.getPage(902), 4);
        panelTrackSprite = archive.getPage(903);
        panelThumbSprite = archive.getPage(904);
    }

    public Canvas getBackSprite() {
        return backSprite;
    }

    public Canvas getGameBackSprite() {
        return gameBackSprite;
    }

    public ScrollBar createPanelScrollBar(int x, int y, int h) {
        return new ScrollBar(x, y, h, panelTrackSprite, panelThumbSprite);
    }

    public Button createMenuButton(int x, int y, int w, int h) {
        // The caption comes from decodeString. The base createTextButton supplies the four button
        // frames, the enable hashes and altFont.
        return createTextButton(new Rectangle(x, y, w, h), decodeString(""));
    }

    public Button createMenuTile(int x, int y) {
        return new Button(x, y, menuTileSprites);
    }

    // XOR with a repeating five-value key
    private static String decodeString(String encoded) {
        char[] c = encoded.toCharArray();
        int length = c.length;
        int i = 0;
        // Length 0 returns at once. Length 1 skips the bounds check once so its single character
        // is transformed. Longer strings check i against length before each character. In every
        // case each character is XORed exactly once.
        boolean checkEnd = length != 1;

        while (true) {
            if (checkEnd) {
                if (i >= length) {
                    return new String(c);
                }
                checkEnd = false;
                continue;
            }

            int key;
            // The key repeats with period five, so index 7 uses the case 2 key, the same as index
            // 2.
            switch (i % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 17;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 81;
                    break;
            }
            c[i] = (char) (c[i] ^ key);

            i++;

            // Re-arms the bounds check for the next pass; the loop exits only through the return
            // above.
            if (length != 0) checkEnd = true;
        }
    }

}
