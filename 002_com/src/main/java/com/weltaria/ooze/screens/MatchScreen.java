/*
 * Runs one networked match. The constructor parses the space-separated settings string, then
 * creates a GooBoard driven by a SequencePlayer for the local player, a SlotPanel for the other
 * players and a BubblePanel meter, and registers all three as widgets. Incoming packets reach
 * handleOther, which dispatches on packet type to update slots, pending attacks, the turn number
 * and scores. Outgoing moves leave through sendClick, sendBytes, attack and sendGarbage, each
 * stamped with the current turn value. The fixed layout getters give the pixel positions that the
 * base TimedGameScreen reads.
 */
package com.weltaria.ooze.screens;

import app.protocol.Channel;
import app.protocol.Packet;
import com.app.layout.Canvas;
import com.weltaria.engine.AppContext;
import com.weltaria.engine.screens.GameLobby;
import com.weltaria.engine.screens.TimedGameScreen;
import com.weltaria.engine.screens.WidgetFactory;
import com.weltaria.ooze.board.BoardConstants;
import com.weltaria.ooze.board.GooBoard;
import com.weltaria.ooze.tag.EntryListTag;
import com.weltaria.ooze.tag.ExtendedRecord;
import com.weltaria.ooze.tag.IntValue;
import com.weltaria.ooze.tag.NamedByteArray;
import com.weltaria.ooze.tag.NamedBytePair;
import com.weltaria.ooze.tag.NamedInt;
import com.weltaria.ooze.tag.NamedShort;
import com.weltaria.ooze.tag.StringIntArrays;

import java.util.StringTokenizer;

public class MatchScreen extends TimedGameScreen implements BoardConstants {
    private Theme theme;

    private GooBoard board;

    private SequencePlayer player;

    private SlotPanel log;

    private BubblePanel meter;

    private int turn;

    private int mode;

    private boolean host;

    public MatchScreen(AppContext context, WidgetFactory factory, GameLobby lobby, Channel channel, String settings) {
        super((Theme)factory, context, lobby, channel, settings);
        this.theme = (Theme)factory;
        StringTokenizer parser = new StringTokenizer(settings);
        // The host flag comes from the first token compared in lower case; nextToken throws
        // NoSuchElementException if settings has fewer than four tokens.
        this.host = parser.nextToken().toLowerCase().equals(decodeString(""));
        // The second and third tokens are read and discarded; only the fourth selects the mode.
        String str = parser.nextToken();
        str = parser.nextToken();
        str = parser.nextToken();
        // Each check compares the token against its own string. If none match, mode keeps its
        // default of 0, and if several match, the last one wins.
        if (str.toLowerCase().equals(decodeString("")))
            this.mode = 0;
        if (str.toLowerCase().equals(decodeString("")))
            this.mode = 1;
        if (str.toLowerCase().equals(decodeString("")))
            this.mode = 2;
        if (str.toLowerCase().equals(decodeString("")))
            this.mode = 3;
        // The board has to exist before the SequencePlayer, which receives it together with the
        // mode. The widgets are then added in the order player, log, meter.
        this.board = new GooBoard();
        this.player = new SequencePlayer(this.theme, this.board, this, this.mode);
        addWidget(this.player);
        this.log = new SlotPanel(this.theme, this);
        addWidget(this.log);
        this.meter = new BubblePanel(this.theme, this);
        addWidget(this.meter);
    }

    /**
     * Four player slots. Item positions are taken from SlotPanel so that they stay aligned with
     * the panel's own drawing.
     */
    protected int getItemCount() {
        return 4;
    }

    protected int getItemX(int index) {
        return SlotPanel.slotX(index);
    }

    protected int getItemY(int index) {
        return SlotPanel.slotY(index);
    }

    /**
     * The page button sits at a fixed offset of (111, 83) from its slot, so a slot at (10, 20)
     * puts the button at (121, 103).
     */
    protected int getPageButtonX(int index) {
        return SlotPanel.slotX(index) + 111;
    }

    protected int getPageButtonY(int index) {
        return SlotPanel.slotY(index) + 83;
    }

    protected int getLeaveButtonX() {
        return 610;
    }

    protected int getLeaveButtonY() {
        return 4;
    }

    protected int getLeaveButtonWidth() {
        return 0;
    }

    protected int getLeaveButtonHeight() {
        return 0;
    }

    protected String getItemName(int index) {
        return this.log.slotName(index);
    }

    protected int getChatScrollX() {
        return 268;
    }

    protected int getChatScrollY() {
        return 330;
    }

    protected int getChatScrollHeight() {
        return 107;
    }

    protected int getInputX() {
        return 16;
    }

    protected int getInputY() {
        return 444;
    }

    protected int getInputWidth() {
        return 268;
    }

    protected int getChatX() {
        return 17;
    }

    protected int getChatY() {
        return 329;
    }

    protected int getChatWidth() {
        return 248;
    }

    protected int getChatHeight() {
        return 110;
    }

    /**
     * 16777215 is 0xFFFFFF, white in RGB; otherwise the color is black, 0.
     */
    protected int getColor(boolean white) {
        return white ? 16777215 : 0;
    }

    protected void updateProgress(double value) {
        this.meter.update(value);
    }

    protected void onTick() {
        this.player.update();
    }

    /**
     * The slot is registered first so that indexOf can find it, then the slot's fixed image from
     * SLOT_IMAGES is passed on. onImageLoaded does nothing for the local player's own name.
     */
    protected void addPlayerView(String name, boolean pickable, boolean listed, String imageId, boolean imageLoaded, boolean hasImageId, int imageIndex) {
        this.log.addSlot(name, pickable, imageId);
        onImageLoaded(name, BoardConstants.SLOT_IMAGES[this.log.indexOf(name)]);
    }

    protected void removePlayer(String name) {
        this.log.removeSlot(name);
    }

    protected int getPlayerIndex(String name) {
        return this.log.indexOf(name);
    }

    protected void handleOther(Packet packet) {
        boolean sl = Theme.fastMode;
        // Carries the full table state: for each entry it adds the player and copies that entry's
        // board bytes and score into the slot panel. The loop stops after the first entry when
        // fastMode is set.
        if (packet instanceof EntryListTag) {
            EntryListTag tag = (EntryListTag)packet;
            int i = 0;
            ExtendedRecord entries[] = tag.getEntries();
            while (i < entries.length) {
                addPlayer(entries[i].getName(), entries[i].isPickable(), entries[i].isListed(), entries[i].getText(), entries[i].isImageLoaded(), entries[i].hasImageId(), 0);
                this.log.setBoard(entries[i].getName(), entries[i].getBytes());
                this.log.addScore(entries[i].getName(), entries[i].getNumber());
                i++;
                if (sl)
                    break;
            }
            this.turn = tag.getCount();
            // A timestamp of -1 leaves the timer alone. Any other value sets the remaining time to
            // the limit minus the timestamp, so a limit of 120000 and a timestamp of 30000 leave
            // 90000.
            if (tag.getTimestamp() != -1L) {
                setTimeLeft(getTimeLimit() - tag.getTimestamp());
                this.player.reset();
            }
            return;
        }
        if (packet instanceof NamedBytePair) {
            NamedBytePair tag = (NamedBytePair)packet;
            this.log.placeCell(tag.getName(), tag.getSmall(), tag.getSecond());
            return;
        }
        if (packet instanceof NamedByteArray) {
            NamedByteArray tag = (NamedByteArray)packet;
            this.log.applyBoard(tag.getName(), tag.getData());
            return;
        }
        // Only the host turns a NamedInt into a pending attack, mapping the named player to a slot
        // index.
        if (packet instanceof NamedInt) {
            if (!this.host)
                return;
            NamedInt tag = (NamedInt)packet;
            addPending(this.log.indexOf(tag.getName()));
            return;
        }
        if (packet instanceof NamedShort) {
            NamedShort tag = (NamedShort)packet;
            this.log.applyShape(tag.getName(), tag.getAmount());
            return;
        }
        // When isLoaded() is true, the packet only triggers sendReady. Otherwise it starts a
        // round: it resets the player, takes the turn from the packet, restores the full time,
        // clears every slot and disables starting.
        if (packet instanceof IntValue) {
            if (isLoaded()) {
                sendReady();
                return;
            }
            this.player.reset();
            this.turn = ((IntValue)packet).getValue();
            setTimeLeft(getTimeLimit());
            this.log.resetAll();
            setStartEnabled(false);
            return;
        }
        // Ends a round. The local player's score goes to the SequencePlayer and every other name's
        // score goes to the slot panel; then high scores are shown, the meter is reset and
        // starting is enabled again. With fastMode set, the local score also reaches the log and
        // the loop stops after the first pair.
        if (packet instanceof StringIntArrays) {
            StringIntArrays tag = (StringIntArrays)packet;
            int i = 0;
            // Names and scores are read at the same index, so the ints array must be at least as
            // long as the strings array.
            while (i < tag.getStrings().length) {
                if (tag.getStrings()[i].equals(this.playerName)) {
                    this.player.setScore(tag.getInts()[i]);
                    if (sl)
                        this.log.addScore(tag.getStrings()[i], tag.getInts()[i]);
                } else {
                    this.log.addScore(tag.getStrings()[i], tag.getInts()[i]);
                }
                i++;
                if (sl)
                    break;
            }
            this.player.showHighScores(tag.getStrings(), tag.getInts());
            this.meter.reset();
            setStartEnabled(true);
        }
    }

    protected void onImageLoaded(String name, Canvas image) {
        if (this.playerName.equals(name))
            return;
        this.log.setImage(image, name);
    }

    /**
     * x and y are narrowed to bytes, so values outside -128..127 wrap around; the value parameter
     * is not sent.
     */
    public void sendClick(int x, int y, int value) {
        playSound(2);
        getChannel().send(new NamedBytePair(this.playerName, (byte)x, (byte)y, this.turn));
    }

    public void sendBytes(byte[] data) {
        playSound(9);
        getChannel().send(new NamedByteArray(this.playerName, data, this.turn));
    }

    /**
     * Only the host's meter receives queued bubbles; on other clients the call does nothing.
     */
    public void setMeterLevel(int level) {
        if (!this.host)
            return;
        this.meter.queueBubbles(level);
    }

    public void addPending(int slot) {
        playSound(5);
        this.player.addPending(slot);
    }

    /**
     * Nothing happens unless the meter has a bubble to pop. One of two sounds is picked at random,
     * and the first branch plays both when fastMode is set. An empty target name stops after the
     * sound; any other name sends a NamedInt with that target and the current turn.
     */
    public void attack(String name) {
        if (!this.meter.popBubble())
            return;
        if (Math.random() > 0.5D) {
            playSound(3);
            if (Theme.fastMode)
                playSound(4);
        } else {
            playSound(4);
        }
        if (name.equals(""))
            return;
        playSound(1);
        getChannel().send(new NamedInt(name, this.turn));
    }

    /**
     * count is cast to short, so values above 32767 wrap to negative.
     */
    public void sendGarbage(int count) {
        playSound(6);
        getChannel().send(new NamedShort(this.playerName, (short)count, this.turn));
    }

    /**
     * Same per-position XOR as the other helpers, with this class's own five key values.
     */
    private static String decodeString(String encoded) {
        char[] c = encoded.toCharArray();
        int len = c.length;
        int i = 0;
        // XOR each character with a repeating five-value key
        if (i < len) do {
            c[i] ^= (i % 5 == 0) ? 92 : ((i % 5 == 1) ? 65 : ((i % 5 == 2) ? 93 : ((i % 5 == 3) ? 10 : 14)));
            i++;
        } while (i < len);
        return new String(c);
    }
}
