/*
 * Loads two fonts, a render Block and many sprites from a PogReader archive by numeric id in the
 * constructor. It then hands them out through getters and through create methods that wrap them in
 * labels, buttons, tabs, list boxes, scroll bars, check boxes and text boxes. Multi-frame sheets
 * are cut into equal-width frames by splitSprites, so widgets receive frame arrays rather than
 * whole sheets. Instance fields are set only in the constructor, and subclasses such as
 * MenuWidgetFactory load their own pages after it has run. getFont picks between the two fonts,
 * with true selecting altFont.
 */
package com.weltaria.engine.screens;

import com.app.io.PogReader;
import com.app.layout.Block;
import com.app.layout.Canvas;
import com.app.layout.ImageData;
import com.weltaria.engine.widgets.Button;
import com.weltaria.engine.widgets.CheckBox;
import com.weltaria.engine.widgets.Label;
import com.weltaria.engine.widgets.LabelButton;
import com.weltaria.engine.widgets.ListBox;
import com.weltaria.engine.widgets.ScrollBar;
import com.weltaria.engine.widgets.TextBox;

import java.awt.Rectangle;

/**
 * Creates game widgets.
 *
 * This factory loads the common fonts and sprites by id and offers methods to
 * retrieve them and to build widgets from them.
 */
public class WidgetFactory {

    /**
     * The Block given to every Canvas created here, in createPanel and createBanner.
     */
    private Block renderSource;

    private ImageData textFont;
    private ImageData altFont;

    private Canvas[] buttonSprites;
    private Canvas[] buttonHoverSprites;

    private Canvas panelSprite;
    private Canvas iconSprite;

    private Canvas[] sliderSprites;
    private Canvas[] sliderHandleSprites;

    private Canvas scrollUpSprite;
    private Canvas scrollDownSprite;

    private Canvas[] toggleSprites;
    private Canvas[] toggleCheckSprites;

    private Canvas logoSprite;

    private Canvas cursorSprite;
    private Canvas tooltipSprite;

    private Canvas headerSprite;
    private Canvas[] tileSprites;
    private Canvas[] selectedSprites;
    private Canvas[] selectedHoverSprites;
    private Canvas[] unselectedSprites;
    private Canvas[] unselectedHoverSprites;

    private Canvas[] arrowSprites;
    private Canvas[] digitSprites;




    public WidgetFactory(PogReader archive) {
        // Captured once for this constructor's own loops, while splitSprites reads debugFlag on
        // each call.
        boolean debug = debugFlag;

        textFont = archive.getResource(10);
        altFont = archive.getResource(11);

        renderSource = archive.getBlockAt(100);

        panelSprite = archive.getPage(200);
        iconSprite = archive.getPage(203);

        // Four frames per button sheet; createTextButton and createHoverButton pair them with four
        // zero enable hashes.
        buttonSprites = splitSprites(archive.getPage(201), 4);
        buttonHoverSprites = splitSprites(archive.getPage(202), 4);

        sliderSprites = splitSprites(archive.getPage(210), 4);
        sliderHandleSprites = splitSprites(archive.getPage(211), 4);

        scrollUpSprite = archive.getPage(212);
        scrollDownSprite = archive.getPage(213);

        // Toggle sheets have two frames. The check-mark frames go to tabs, and the plain toggle
        // frames go to check boxes.
        toggleCheckSprites = splitSprites(archive.getPage(214), 2);
        toggleSprites = splitSprites(archive.getPage(215), 2);

        logoSprite = archive.getPage(300);

        cursorSprite = archive.getPage(301);
        tooltipSprite = archive.getPage(302);

        headerSprite = archive.getPage(400);

        // Unlike the other sheets, this page is not split: all four tileSprites slots hold the
        // same whole page.
        Canvas tileGrid = archive.getPage(3000);
        tileSprites = new Canvas[4];
        int i = 0;
        while (i < 4) {
            tileSprites[i] = tileGrid;

            i++;
            if (debug) {
                break;
            }
        }

        selectedSprites = splitSprites(archive.getPage(500), 4);
        selectedHoverSprites = splitSprites(archive.getPage(501), 4);

        unselectedSprites = splitSprites(archive.getPage(502), 4);
        unselectedHoverSprites = splitSprites(archive.getPage(503), 4);

        arrowSprites = new Canvas[6];
        int j = 0;
        while (j < 6) {
            // Arrow images come from six consecutive pages, 600 to 605, rather than from one split
            // sheet.
            arrowSprites[j] = archive.getPage(600 + j);

            j++;
            if (debug) {
                break;
            }
        }

        digitSprites = splitSprites(archive.getPage(700), 4);
    }

    public Canvas[] getArrowSprites() {
        return arrowSprites;
    }

    public Block getRenderSource() {
        return renderSource;
    }

    public ImageData getFont(boolean b) {
        return (b) ? altFont : textFont;
    }

    public void drawPanel(Canvas cv, Rectangle r) {
        cv.drawNineSlice(panelSprite, r);
    }

    public Canvas getIconSprite() {
        return iconSprite;
    }

    public Canvas getCursorSprite() {
        return cursorSprite;
    }

    public Canvas getTooltipSprite() {
        return tooltipSprite;
    }

    /**
     * Returns headerSprite, the page 400 image, despite the method name.
     */
    public Canvas getEmptyImage() {
        return headerSprite;
    }

    public Label createLabel(int x, int y, int w, boolean alt) {
        return createLabel(x, y, w, alt, 0);
    }

    public Label createLabel(int x, int y, int w, boolean alt, int color) {
        // Defaults to one line; the four-argument overload also defaults the colour to 0.
        return createLabel(x, y, w, 0x1, alt, color);
    }

    public Label createLabel(int x, int y, int w, int lines, boolean alt, int color) {
        ImageData font = getFont(alt);

        // Every label starts with empty text; callers set it afterwards.
        return new Label(x, y, w, lines, "", font, 0, color);
    }

    public LabelButton createTab(int x, int y, int w, String text) {
        int[] enabledHash = new int[2];
        enabledHash[0] = 0;
        enabledHash[1] = 0;

        // Tabs are always 24 pixels high and use altFont, the two check-mark frames and two zero
        // hashes.
        return new LabelButton(new Rectangle(x, y, w, 24), toggleCheckSprites, enabledHash, altFont, text);
    }

    public Button createTextButton(Rectangle r, String text) {
        int[] enableHashes = new int[] { 0, 0, 0, 0 };

        return new Button(r, buttonSprites, text, enableHashes, altFont);
    }

    public Button createHoverButton(Rectangle r, String text) {
        int[] enableHashes = new int[] { 0, 0, 0, 0 };

        return new Button(r, buttonHoverSprites, text, enableHashes, altFont);
    }

    public ListBox createListBox(Rectangle r, int[] cols, ScrollBar scroll) {
        // List boxes use textFont; the numeric arguments are passed through unchanged.
        return new ListBox(r, textFont, cols, 16, 0, 16777215, 2744322, 0, scroll);
    }

    public ScrollBar createScrollBar(int x, int y, int h) {
        return new ScrollBar(x, y, h, sliderSprites, sliderHandleSprites, scrollUpSprite, scrollDownSprite);
    }

    public Button createTileButton(int x, int y) {
        return new Button(x, y, tileSprites);
    }

    public Button createSelectTile(int x, int y, boolean selected) {
        if (selected) {
            return new Button(x, y, selectedSprites);
        } else {
            return new Button(x, y, unselectedSprites);
        }
    }

    public Button createToggleTile(int x, int y, boolean hover) {
        if (hover) {
            return new Button(x, y, selectedHoverSprites);
        } else {
            return new Button(x, y, unselectedHoverSprites);
        }
    }

    public CheckBox createCheckBox(int x, int y, Label desc) {
        return new CheckBox(x, y, toggleSprites, desc);
    }

    public TextBox createTextField(int x, int y, int w) {
        return new TextBox(x, y, w, textFont, 0, 16777215, 0);
    }

    public void drawBorder(Canvas cv, int x, int y, int w) {
        cv.setColor(0);
        // Two nested fills sized from the glyph height, so one line of text fits inside. For w=100
        // and glyph height 12, the outer fill is 104x16 at (x-2,y-2) and the inner fill is 102x14
        // at (x-1,y-1), leaving a one-pixel frame in colour 0.
        cv.fillRect(x -2, y-2, w+4, textFont.getGlyphHeight()+4);

        cv.setColor(16777215);
        cv.fillRect(x-1, y-1, w+2, textFont.getGlyphHeight()+2);
    }

    public Canvas createPanel(int w) {
        // Draws the same two fills as drawBorder, but onto a new canvas at offset 0, so placing
        // the canvas at (x-2,y-2) reproduces drawBorder's result.
        int h = textFont.getGlyphHeight();
        Canvas cv = new Canvas(w + 4, h + 4, getRenderSource());

        cv.setColor(0);
        cv.fillRect(0, 0, w + 4, h + 4);

        cv.setColor(16777215);
        cv.fillRect(1, 1, w + 2, h + 2);

        return cv;
    }

    /**
     * Utility method to split a horizontal sprite with multiple frames into separate sprites.
     */
    protected Canvas[] splitSprites(Canvas spr, int count) {
        // Integer division drops any remainder: a 103-pixel sheet with count 4 gives 25-pixel
        // frames and ignores the last 3 pixels. A count of 0 throws ArithmeticException.
        int w = spr.getWidth();

        int w0 = w / count;

        Canvas[] sprites = new Canvas[count];

        int i = 0;
        while (i < count) {
            sprites[i] = spr.crop(i*w0, 0, w0, spr.getHeight());

            i++;
            if (debugFlag) {
                break;
            }
        }

        return sprites;
    }

    /**
     * Utility method to split a tiled sprite.
     */
    protected Canvas[][] splitSpritesGrid(Canvas spr, int w, int h) {
        boolean debug = debugFlag;
        // w and h are counts of columns and rows, not pixel sizes, and the result is indexed
        // [column][row]. A 64x32 sheet with w=4 and h=2 gives 16x16 cells, with r[3][1] cropped at
        // (48,16).
        int spriteWidth = spr.getWidth() / w;
        int spriteHeight = spr.getHeight() / h;

        Canvas[][] r = new Canvas[w][h];

        int y = 0;
        while (y < h) {
            int x = 0;
            while (x < w) {
                r[x][y] = spr.crop(x*spriteWidth, y*spriteHeight, spriteWidth, spriteHeight);

                x++;
                if (debug) {
                    break;
                }
            }

            y++;
            if (debug) {
                return r;
            }
        }

        return r;
    }

    /**
     * Creates the small button at the top right corner.
     */
    public Button createNarrowButton() {
        return this.createTextButton(new Rectangle(580, 5, 50, 20), decodeString(""));
    }

    public Button createSettingsButton() {
        // Its right edge at 630 matches the narrow button's (580 plus 50), so the two line up when
        // both are shown.
        return this.createTextButton(new Rectangle(510, 30, 120, 20), decodeString(""));
    }

    public Button createTileGrid() {
        // Same frames as createTileButton, fixed at the origin.
        return new Button(0, 0, tileSprites);
    }

    public Canvas createBanner() {
        return new Canvas(0,0, renderSource);
    }

    public Button createScrollTile(int x, int y) {
        return new Button(x, y, digitSprites);
    }

    public ScrollBar createListScrollBar(int x, int y, int h) {
        // Delegates to createScrollBar, so a subclass overriding createScrollBar changes list
        // scroll bars too.
        return this.createScrollBar(x, y, h);
    }

    // XOR with a repeating five-value key
    private static String decodeString(String encoded) {
        char[] c = encoded.toCharArray();
        int length = c.length;
        int i = 0;
        // Same XOR scheme as the other decodeString copies, with this class's own five keys.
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
            switch (i % 5) {
                case 0:
                    key = 42;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 82;
                    break;
                default:
                    key = 26;
                    break;
            }
            c[i] = (char) (c[i] ^ key);

            i++;

            if (length != 0) checkEnd = true;
        }
    }


    // When set, the loops in the screens and factories stop after their first pass
    public static boolean debugFlag = false;
}
