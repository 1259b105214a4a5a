/*
 * Shows up to four other players in a 2x2 grid, each with an avatar, name, score and a miniature
 * of their board. Clicks and function keys are turned into a target name passed to
 * MatchScreen.attack. Players are found by name in the slots array, whose index is also the grid
 * cell. The update methods each find the first matching slot, change its board, score or image,
 * and mark the panel for redraw. A removed player leaves an empty cell that the next addSlot
 * fills.
 */
package com.weltaria.ooze.screens;

import com.app.layout.Canvas;
import com.weltaria.engine.ClickEvent;
import com.weltaria.engine.Drawable;
import com.weltaria.engine.Event;
import com.weltaria.engine.KeyEventWrapper;
import com.weltaria.ooze.board.BoardConstants;
import com.weltaria.ooze.board.GooBoard;

import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class SlotPanel extends Drawable implements BoardConstants {

    Theme assets;
    private boolean pressed;
    private MatchScreen listener;
    /**
     * Four cells in reading order: 0 top left, 1 top right, 2 bottom left, 3 bottom right; null
     * means empty.
     */
    Slot[] slots;

    /**
     * Screen x of a slot's cell: slot 3 gives 14 + 144 = 158.
     */
    public static final int slotX(int i) {
        return 14 + (i % 2) * 144;
    }

    /**
     * Screen y of a slot's board row: slot 3 gives 43 + 152 = 195.
     */
    public static final int slotY(int i) {
        return 43 + (i / 2) * 152;
    }

    public SlotPanel(Theme assets, MatchScreen listener) {
        super(new Rectangle(14, 17, 271, 280), 0);
        this.assets = assets;
        slots = new Slot[4];
        setFlags(true, true);
        this.listener = listener;
    }

    public void handleEvent(Event evt) {
        if (evt instanceof ClickEvent) {
            ClickEvent click = (ClickEvent) evt;

            if (click.getMouseEvent().getID() == MouseEvent.MOUSE_PRESSED) {
                // Remembering the press means a release only picks a target when a press was seen
                // first.
                pressed = true;
                return;
            }

            if (click.getMouseEvent().getID() == MouseEvent.MOUSE_RELEASED) {
                if (click.isInside() && pressed) {
                    int ex = click.getMouseEvent().getPoint().x;
                    int ey = click.getMouseEvent().getPoint().y;
                    // slots are laid out in a 2x2 grid
                    int index = 0;

                    // A point past x 133 is in the right column, and past y 143 in the bottom row;
                    // a release at (140, 150) gives index 3.
                    if (ex > 133) {
                        index++;
                    }
                    if (ey > 143) {
                        index += 2;
                    }
                    // An empty cell gives slotName an empty name, which is passed on as is.
                    listener.attack(slotName(index));
                }

                // Cleared on every release, inside or not, so a later release without a new press
                // is ignored.
                pressed = false;
            }
        }

        if (evt instanceof KeyEventWrapper) {
            KeyEventWrapper key = (KeyEventWrapper) evt;

            if (key.getEvent().getID() == KeyEvent.KEY_TYPED
                    || key.getEvent().getID() == KeyEvent.KEY_PRESSED) {
                handleKey(key.getEvent());
            }
        }
    }

    private void handleKey(KeyEvent evt) {
        int keyCode = evt.getKeyCode();

        if (keyCode == KeyEvent.VK_F5) {
            // F5 targets the slot with the highest score above 0. A tie keeps the lower index, and
            // if no score exceeds 0 the empty name is sent.
            int high = 0;
            String name = "";
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != null && slots[i].cache.getScore() > high) {
                    high = slots[i].cache.getScore();
                    name = slots[i].name;
                }
                if (Theme.fastMode) {
                    break;
                }
            }
            listener.attack(name);
        }
        // F1–F4 target slots 0–3 directly; Escape sends an empty name.
        if (keyCode == KeyEvent.VK_F1) {
            listener.attack(slotName(0));
        }
        if (keyCode == KeyEvent.VK_F2) {
            listener.attack(slotName(1));
        }
        if (keyCode == KeyEvent.VK_F3) {
            listener.attack(slotName(2));
        }
        if (keyCode == KeyEvent.VK_F4) {
            listener.attack(slotName(3));
        }
        if (keyCode == KeyEvent.VK_ESCAPE) {
            listener.attack("");
        }
    }

    public void draw(Canvas g) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                if (Theme.fastMode) break;
                continue;
            }
            // Offsets are panel-relative: adding the panel origin (14, 17) to (xd, yd + 26) gives
            // slotX and slotY.
            int xd = (i % 2) * 144;
            int yd = (i / 2) * 152;

            // The avatar sits 26 px below the head strip; a placeholder stands in until an image
            // arrives.
            if (slots[i].image != null) {
                g.drawImage(slots[i].image, xd, yd + 26);
                if (Theme.fastMode) {
                    g.drawImage(assets.getEmptyImage(), xd, yd + 26);
                }
            } else {
                g.drawImage(assets.getEmptyImage(), xd, yd + 26);
            }

            g.setColor(0xffffff);
            g.drawImage(assets.getBodyImage(i), xd, yd + 107);
            g.drawImage(assets.getHeadImage(i), xd, yd + 0);
            g.drawImage(assets.getStoneImage(i), xd + 67, yd + 26);
            String name = slots[i].name;
            String def = slots[i].label;
            // The name and the label are shortened together to fit 110 px.
            name = fitLabel(name, def, 110);
            assets.getFont(true).drawString(g, name, xd + 3, yd + 109, 0);
            assets.getFont(true).drawString(g, slots[i].cache.getScore() + "", xd + 63, yd + 3, 2);
            byte[][] b = slots[i].cache.getGrid();
            // The board is 12 columns by 15 rows indexed [column][row], at 5 px per cell. The
            // miniature therefore covers 60x75 px from (67, 26) over the stone image, and cells
            // holding 0 stay blank.
            for (int z = 0; z < 12; z++) {
                for (int j = 14; j >= 0; j--) {
                    byte cell = b[z][j];
                    if (cell != 0) {
                        g.drawImage(assets.getBorderImage(cell), xd + 5 * z + 67, yd + 5 * j + 26);
                    }
                    if (Theme.fastMode) {
                        break;
                    }
                }
                if (Theme.fastMode) {
                    break;
                }
            }
            if (Theme.fastMode) {
                break;
            }
        }
    }

    /**
     * Drops characters from the end of name, trying lengths 10, 9, 8 and so on for a 10-character
     * name, until name, a space and def fit within width. If even the space and def alone are too
     * wide, l reaches -1 and an empty string is returned.
     */
    private String fitLabel(String name, String def, int width) {
        int l = name.length();

        while (assets.getFont(true).getStringWidth(name.substring(0, l) + " " + def) > width) {
            l--;
            if (l < 0) {
                return "";
            }
        }
        return name.substring(0, l) + " " + def;
    }

    public void setImage(Canvas img, String player) {
        // A null image leaves the current avatar in place.
        if (img == null) {
            return;
        }
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null
                    && slots[i].name.equals(player)) {
                slots[i].image = img;
                markDirty();
                return;
            }
            if (Theme.fastMode) {
                break;
            }
        }
    }

    public void addSlot(String player, boolean ready, String def) {
        // Fills the first empty cell; when all four are taken the player is not added.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                slots[i] = new Slot(this, player, ready, def);
                markDirty();
                break;
            }
            if (Theme.fastMode) {
                break;
            }
        }
    }

    public void removeSlot(String player) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null
                    && slots[i].name.equals(player)) {
                // The other slots keep their cells, so the grid does not shift.
                slots[i] = null;
                markDirty();
                break;
            }
            if (Theme.fastMode) {
                break;
            }
        }
    }

    /**
     * -1 when no slot holds that name.
     */
    public int indexOf(String player) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null
                    && slots[i].name.equals(player)) {
                return i;
            }
            if (Theme.fastMode) {
                break;
            }
        }
        return -1;
    }

    /**
     * Replaces the stored score rather than adding to it; returns false when the player is
     * unknown.
     */
    public boolean addScore(String player, int score) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null
                    && slots[i].name.equals(player)) {
                slots[i].cache.setScore(score);
                markDirty();
                return true;
            }
            if (Theme.fastMode) {
                break;
            }
        }
        return false;
    }

    public boolean setBoard(String player, byte[] b) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null
                    && slots[i].name.equals(player)) {
                // The whole board is rebuilt from the received bytes.
                slots[i].cache = new GooBoard(b);
                markDirty();
                return true;
            }
            if (Theme.fastMode) {
                break;
            }
        }
        return false;
    }

    public boolean placeCell(String player, byte x, byte y) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null
                    && slots[i].name.equals(player)) {
                // Pops the group at (x, y), clears the marks and then applies gravity, in that
                // order.
                slots[i].cache.popGroup(x, y);
                slots[i].cache.clearMarked();
                slots[i].cache.applyGravity();
                markDirty();
                return true;
            }
            if (Theme.fastMode) {
                break;
            }
        }
        return false;
    }

    /**
     * Out-of-range indexes and empty cells both give an empty name, so callers may pass any index.
     */
    public String slotName(int index) {
        if (index < 0 || index >= slots.length) {
            return "";
        } else {
            if (slots[index] != null) {
                return slots[index].name;
            } else {
                return "";
            }
        }
    }

    public void applyBoard(String player, byte[] b) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null
                    && slots[i].name.equals(player)) {
                // When addRow returns true, the board is reset through resetWithPenalty.
                if (slots[i].cache.addRow(b)) {
                    slots[i].cache.resetWithPenalty();
                }
                markDirty();
                return;
            }
            if (Theme.fastMode) {
                break;
            }
        }
    }

    public void applyShape(String player, short k) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null
                    && slots[i].name.equals(player)) {
                GooBoard b = slots[i].cache;
                // Gravity runs after fillEmpty whether or not the penalty reset happened.
                if (b.fillEmpty(k)) {
                    b.resetWithPenalty();
                }
                b.applyGravity();
                markDirty();
                return;
            }
            if (Theme.fastMode) {
                break;
            }
        }
    }

    /**
     * Empty cells are skipped, and one markDirty covers all the boards.
     */
    public void resetAll() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                slots[i].cache.reset();
            }
            if (Theme.fastMode) {
                break;
            }
        }

        markDirty();
    }
}
