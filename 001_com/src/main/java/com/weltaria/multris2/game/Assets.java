/*
 * Loads the game's images and fonts once from a StreamLoader, then hands them out through getters
 * and small factory methods for buttons, chat widgets and sprites. The constructor reads whole
 * rasters by numeric id and cuts strips and grids into per-frame arrays. It also crops fixed
 * regions from the sprite sheet, so the sheet and tile arrays must be loaded before the crops and
 * solid tiles built from them. Getters return the stored objects directly, and the factory methods
 * wrap the shared image arrays in new widgets at fixed screen positions.
 */
package com.weltaria.multris2.game;

import com.engine.graphics.Bitmap;
import com.engine.graphics.Raster;
import com.engine.graphics.Sprite;
import com.engine.resource.StreamLoader;
import com.weltaria.client.lobby.WidgetFactory;
import com.weltaria.ui.text.ColoredRichTextLine;
import com.weltaria.ui.text.ControlFlags;
import com.weltaria.ui.text.TextFontMetrics;
import com.weltaria.ui.text.TextInputField;
import shared.core.RuntimeFlags;

import java.awt.Rectangle;

public class Assets extends WidgetFactory {

    private Raster backgroundImage;
    private Raster panelImage;
    private Raster spriteSheet;
    /**
     * Grid cut from raster 1100 with arguments 7 and 5; the range checks in getBoardCell match
     * these bounds.
     */
    private Raster[][] boardTiles;
    private Raster[] previewTiles;
    private Raster[] clockImages;
    private Raster clockBackground;
    private Raster[] quitButtonImages;
    private Bitmap normalFont;
    private Bitmap highlightFont;
    private Raster titleArt;
    private Raster highlightedTile;
    private Raster pieceBackground;
    private Raster scoreBackground;
    private Raster dimmedTile;
    /**
     * Grid cut from raster 1106 with arguments 5 and 3, indexed [frame][size] by getGarbageFrame
     * and createGarbageSprite.
     */
    private Raster[][] garbageFrames;
    private Raster scrollTrack;
    private Raster scrollThumb;
    private Raster[] buttonFrames;
    /**
     * Static, so every instance shares it, and each construction may flip it.
     */
    public static boolean debugMode;

    public Assets(final StreamLoader streamLoader) {
        super(streamLoader);
        // Captures the flag before loading so that the flip at the end is relative to its value on
        // entry: with RuntimeFlags.active, each construction inverts it.
        final boolean debugMode = Assets.debugMode;
        this.backgroundImage = streamLoader.getRaster(1001);
        this.panelImage = streamLoader.getRaster(1002);
        this.spriteSheet = streamLoader.getRaster(1003);
        this.boardTiles = sliceGrid(streamLoader.getRaster(1100), 7, 5);
        this.previewTiles = sliceRow(streamLoader.getRaster(1101), 7);
        this.normalFont = streamLoader.getBitmap(1102);
        this.highlightFont = streamLoader.getBitmap(1103);
        this.quitButtonImages = sliceRow(streamLoader.getRaster(1105), 4);
        this.clockImages = sliceRow(streamLoader.getRaster(1104), 8);
        // Each crop reads spriteSheet, which is loaded above; the four numbers are x, y, width and
        // height, in the same order as getBackground.
        this.titleArt = this.spriteSheet.crop(206 , 44,160,320);
        (this.highlightedTile = new Raster(this.boardTiles[0][0].getWidth(), this.boardTiles[0][0].getHeight(), getGraphicsContext())).setColor(255);
        this.highlightedTile.fillRect(0, 0, this.highlightedTile.getWidth(), this.highlightedTile.getHeight());
        (this.dimmedTile = new Raster(this.previewTiles[0].getWidth(), this.previewTiles[0].getHeight(), getGraphicsContext())).setColor(255);
        this.dimmedTile.fillRect(0, 0, this.dimmedTile.getWidth(), this.dimmedTile.getHeight());
        this.clockBackground = this.spriteSheet.crop(218, 1, 38, 38);
        this.pieceBackground = this.spriteSheet.crop(374 , 44,60,69);
        this.scoreBackground = this.spriteSheet.crop(268 , 3,114,34);
        this.buttonFrames = sliceRow(streamLoader.getRaster(1109), 4);
        this.garbageFrames = sliceGrid(streamLoader.getRaster(1106), 5, 3);
        this.scrollTrack = streamLoader.getRaster(1107);
        this.scrollThumb = streamLoader.getRaster(1108);
        if (RuntimeFlags.active) {
            Assets.debugMode = !debugMode;
        }
    }

    public Raster getBackground(final int x, final int y, final int width, final int height) {
        return this.spriteSheet.crop(x, y, width, height);
    }

    public Raster getBackgroundArea(final Rectangle rectangle) {
        return this.spriteSheet.crop(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    public Raster getScoreBackground() {
        return this.scoreBackground;
    }

    public Raster getBackground() {
        return this.backgroundImage;
    }

    public Raster getPanel() {
        return this.panelImage;
    }

    public Raster getBackdrop() {
        return this.spriteSheet;
    }

    /**
     * The highlighted tile has the board cell size and the other has the preview tile size, so
     * callers get a differently sized raster depending on the flag.
     */
    public Raster getTile(final boolean highlighted) {
        if (highlighted) {
            return this.highlightedTile;
        }
        return this.dimmedTile;
    }

    /**
     * Dispatches on board: (true, 3, 2) gives boardTiles[3][2], while (false, 3, anything) gives
     * previewTiles[3] and ignores j.
     */
    public Raster getCell(final boolean board, final int i, final int j) {
        if (board) {
            return this.getBoardCell(i, j);
        }
        return this.getPreviewTile(i);
    }

    public Raster getBoardCell(final int i, final int j) {
        // Accepts i in 0..6 and j in 0..4; any other value throws IllegalArgumentException before
        // the array is touched.
        if (i < 0 || i > 6 || j < 0 || j > 4) {
            throw new IllegalArgumentException(decodeString("")+ i+ decodeString("")+ j);
        }
        return this.boardTiles[i][j];
    }

    public Raster getPreviewTile(final int i) {
        if (i < 0 || i > 6) {
            throw new IllegalArgumentException(decodeString("")+ i);
        }
        return this.previewTiles[i];
    }

    public Bitmap getFont(final boolean highlighted) {
        if (highlighted) {
            return this.highlightFont;
        }
        return this.normalFont;
    }

    /**
     * Has no range check, so an index outside the 5 by 3 slicing fails with
     * ArrayIndexOutOfBoundsException.
     */
    public Raster getGarbageFrame(final int frame, final int size) {
        return this.garbageFrames[frame][size];
    }

    /**
     * Returns the eight-frame array itself, so callers share it with this object.
     */
    public Raster[] getClockImages() {
        return this.clockImages;
    }

    public Raster getClockBackground() {
        return this.clockBackground;
    }

    public Raster getPieceBackground() {
        return this.pieceBackground;
    }

    public ControlFlags createQuitButton() {
        // Each call builds a new button around the same four quit images.
        return new ControlFlags(396 , 13,this.quitButtonImages);
    }

    public ControlFlags createPlayerButton(final int x, final int y) {
        return new ControlFlags(x, y, this.buttonFrames);
    }

    public TextInputField createChatInput() {
        // Sits just below the chat view from createChatView, which spans y 392 to 452.
        return new TextInputField(202 , 455,236,this.getLabelFont(false), 0xFFFFFF,0, 0xFFFFFF);
    }

    public TextFontMetrics createFontMetrics() {
        // The scroll track and thumb at x 428 fall inside the chat view's right edge (202 + 236 =
        // 438).
        return new TextFontMetrics(428 , 395,52, this.scrollTrack, this.scrollThumb);
    }

    public ControlFlags createOptionButton() {
        return super.createButtonAt(212 , 234);
    }

    public ColoredRichTextLine createChatView(final TextFontMetrics scroll) {
        // Uses the same unhighlighted label font as the chat input, together with the scroll
        // metrics passed in.
        return new ColoredRichTextLine(new Rectangle(202 , 392,236,60), this.getLabelFont(false), scroll,13, 0xFFFFFF, this.getSmileys());
    }

    // Centres the frame on (x, y).
    public Sprite createGarbageSprite(final int size, final int x, final int y, final int frame) {
        final Raster raster = this.garbageFrames[frame][size];
        // Example: a 30 by 20 frame at (100, 50) gets its top-left corner at (85, 40).
        return new Sprite(raster, -raster.getWidth()/2+ x, -raster.getHeight()/2+ y, 20);
    }

    // Reverses the per-character XOR with a five-value key applied to obfuscated string literals.
    private static String decodeString(final String s) {
        // Each character is XORed exactly once. An empty input returns at once, and a
        // one-character input goes straight to the XOR step instead of passing the end check
        // first.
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
                // The key depends on the position modulo 5; for example, position 7 gives 7 % 5 =
                // 2 and key 60.
                switch (pos % 5) {
                    case 0: {
                        key = 29;
                        break;
                    }
                    case 1: {
                        key = 15;
                        break;
                    }
                    case 2: {
                        key = 60;
                        break;
                    }
                    case 3: {
                        key = 34;
                        break;
                    }
                    default: {
                        key = 18;
                        break;
                    }
                }
                // XOR is its own inverse, so applying the same keys again restores the input.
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
