/*
 * Loads every sprite the game draws from numbered resource pages and serves them by index; the
 * screens also cast their widget factory to this class. The constructor slices pages into sprite
 * arrays and composes a 6 by 16 tile table. Rows 0 to 3 and row 5 are built from eight side pieces
 * chosen by the bits of the column index, and row 4 repeats a single image. getTileImage takes a
 * 1-based row. The static fastMode flag is read by other screens.
 */
package com.weltaria.ooze.screens;

import app.protocol.Packet;
import com.app.io.PogReader;
import com.app.layout.Block;
import com.app.layout.Canvas;
import com.app.layout.ImageData;
import com.weltaria.engine.screens.MenuWidgetFactory;
import com.weltaria.engine.widgets.Button;
import com.weltaria.ooze.board.BoardConstants;

public class Theme extends MenuWidgetFactory implements BoardConstants {
    private Canvas[][] tiles;

    private Canvas[] tileTemplate;

    private Canvas[][] bodyImages;

    private Canvas[][] headImages;

    private Canvas[] stoneImages;

    private Canvas meterImage;

    private Canvas checkOnIcon;

    private Canvas checkOffIcon;

    private Canvas[] badgeImages;

    private Canvas[] capImages;

    private Canvas[] borderImages;

    private ImageData scoreFont;

    public static boolean fastMode = false;

    public Theme(PogReader data) {
        super(data);
        boolean s = fastMode;
        // The grid splits give arrays indexed by the first count and then the second, which is why
        // the loops read tilePieces[piece][row] and the getters read headImages[0][index].
        this.tileTemplate = splitSprites(data.getPage(1018), 4);
        this.headImages = splitSpritesGrid(data.getPage(1015), 1, 4);
        this.bodyImages = splitSpritesGrid(data.getPage(1014), 1, 4);
        this.stoneImages = splitSprites(data.getPage(1013), 4);
        this.meterImage = data.getPage(1011);
        this.checkOnIcon = data.getPage(1023);
        this.checkOffIcon = data.getPage(1021);
        this.badgeImages = splitSprites(data.getPage(1012), 4);
        this.capImages = splitSprites(data.getPage(1019), 4);
        this.borderImages = splitSprites(data.getPage(1022), 5);
        this.scoreFont = data.getResource(1007);
        // The block of page 1016 is the base for every composed 25 by 25 canvas, and its name is
        // printed to standard output.
        Block tileBackdrop = data.getPage(1016).getBlock();
        Canvas[][] tilePieces = splitSpritesGrid(data.getPage(1016), 8, 4);
        System.out.println(new StringBuffer().append(decodeString4("")).append(tileBackdrop.getName()).toString());
        // Stored rows 0 to 3 come from page 1016, row 5 from page 1017 and row 4 from page 1020.
        // For example, column 5 (binary 0101) draws pieces 1, 2, 5 and 6.
        this.tiles = new Canvas[6][16];
        // Each of the 16 variants combines one of two pieces per side, chosen by the bits of the variant index
        byte row = 0;
        for (; row < 4; row++) {
            byte col = 0;
            for (; col < 16; col++) {
                Canvas tileImage = new Canvas(25, 25, tileBackdrop);
                if ((col & 0x1) != 0) {
                    tileImage.drawImage(tilePieces[1][row], 0, 0);
                    if (s)
                        tileImage.drawImage(tilePieces[0][row], 0, 0);
                } else {
                    tileImage.drawImage(tilePieces[0][row], 0, 0);
                }
                if ((col & 0x2) != 0) {
                    tileImage.drawImage(tilePieces[3][row], 0, 0);
                    if (s)
                        tileImage.drawImage(tilePieces[2][row], 0, 0);
                } else {
                    tileImage.drawImage(tilePieces[2][row], 0, 0);
                }
                if ((col & 0x4) != 0) {
                    tileImage.drawImage(tilePieces[5][row], 0, 0);
                    if (s)
                        tileImage.drawImage(tilePieces[4][row], 0, 0);
                } else {
                    tileImage.drawImage(tilePieces[4][row], 0, 0);
                }
                if ((col & 0x8) != 0) {
                    tileImage.drawImage(tilePieces[7][row], 0, 0);
                    if (s)
                        tileImage.drawImage(tilePieces[6][row], 0, 0);
                } else {
                    tileImage.drawImage(tilePieces[6][row], 0, 0);
                }
                this.tiles[row][col] = tileImage;
                if (s)
                    break;
            }
            if (s)
                break;
        }
        // Uses the same bit composition for stored row 5, from a single row of eight pieces.
        Canvas[][] midRow = splitSpritesGrid(data.getPage(1017), 8, 1);
        byte midCol = 0;
        for (; midCol < 16; midCol++) {
            Canvas tileImage = new Canvas(25, 25, tileBackdrop);
            if ((midCol & 0x1) != 0) {
                tileImage.drawImage(midRow[1][0], 0, 0);
                if (s)
                    tileImage.drawImage(midRow[0][0], 0, 0);
            } else {
                tileImage.drawImage(midRow[0][0], 0, 0);
            }
            if ((midCol & 0x2) != 0) {
                tileImage.drawImage(midRow[3][0], 0, 0);
                if (s)
                    tileImage.drawImage(midRow[2][0], 0, 0);
            } else {
                tileImage.drawImage(midRow[2][0], 0, 0);
            }
            if ((midCol & 0x4) != 0) {
                tileImage.drawImage(midRow[5][0], 0, 0);
                if (s)
                    tileImage.drawImage(midRow[4][0], 0, 0);
            } else {
                tileImage.drawImage(midRow[4][0], 0, 0);
            }
            if ((midCol & 0x8) != 0) {
                tileImage.drawImage(midRow[7][0], 0, 0);
                if (s)
                    tileImage.drawImage(midRow[6][0], 0, 0);
            } else {
                tileImage.drawImage(midRow[6][0], 0, 0);
            }
            this.tiles[5][midCol] = tileImage;
            if (s)
                break;
        }
        // Every column of stored row 4 refers to the same image object.
        Canvas[][] topRow = splitSpritesGrid(data.getPage(1020), 1, 1);
        byte topCol = 0;
        for (; topCol < 16; topCol++) {
            this.tiles[4][topCol] = topRow[0][0];
            if (s)
                break;
        }
        if (Packet.packetCount != 0)
            fastMode = !s;
    }

    /**
     * Rows are 1-based: row 0 throws and row r reads tiles[r - 1], so row 5 gives the repeated
     * image and row 6 the page 1017 composites. Rows above 6 or columns outside 0..15 fall outside
     * the array.
     */
    public Canvas getTileImage(int row, int col) {
        if (row == 0)
            throw new RuntimeException(decodeString4(""));
        return this.tiles[row - 1][col];
    }

    /**
     * The alpha and size arguments are not used; every button is built from the four tileTemplate
     * sprites.
     */
    public Button createMenuButton(int x, int y, int alpha, int size) {
        return new Button(x, y, this.tileTemplate);
    }

    public Canvas getHeadImage(int index) {
        return this.headImages[0][index];
    }

    public Canvas getStoneImage(int index) {
        return this.stoneImages[index];
    }

    public Canvas getBodyImage(int index) {
        return this.bodyImages[0][index];
    }

    public Canvas getCapImage(int index) {
        return this.capImages[index];
    }

    public Canvas getPendingImage(int index) {
        return this.badgeImages[index];
    }

    /**
     * The crop starts at y = height - fill * height, so a height of 100 and a fill of 0.3 start it
     * at y 70 and show only the bottom part.
     */
    public Canvas getMeterImage(double fill) {
        return this.meterImage.crop(0, (int)(this.meterImage.getHeight() - fill * this.meterImage.getHeight()), this.meterImage.getWidth(), this.meterImage.getHeight());
    }

    public Canvas getCheckIcon(boolean on) {
        return on ? this.checkOnIcon : this.checkOffIcon;
    }

    /**
     * Indices are 1-based, so valid input is 1 to 5 for the five border sprites.
     */
    public Canvas getBorderImage(int index) {
        return this.borderImages[index - 1];
    }

    public ImageData getScoreFont() {
        return this.scoreFont;
    }

    public Button createTileGrid() {
        return createTileButton(366, 323);
    }

    /**
     * Same per-position XOR as the other helpers, with this class's own key values.
     */
    private static String decodeString4(String encoded) {
        char[] c = encoded.toCharArray();
        int len = c.length;
        int i = 0;
        // XOR each character with a repeating five-value key
        if (i < len) do {
            c[i] ^= (i % 5 == 0) ? 107 : ((i % 5 == 1) ? 32 : ((i % 5 == 2) ? 127 : ((i % 5 == 3) ? 16 : 125)));
            i++;
        } while (i < len);
        return new String(c);
    }
}
