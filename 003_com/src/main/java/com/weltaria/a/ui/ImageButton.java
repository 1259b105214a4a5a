/*
 * Button whose frame is stretched to its bounds with centred text on top; it fires an event as
 * soon as the mouse is pressed on it rather than on release. Its own pressed flag is set from
 * outside through setPressed and selects the drawn frame, so it shows a latched state rather than
 * tracking the mouse.
 */
package com.weltaria.a.ui;

import com.lanvitec.BitmapFont;
import com.lanvitec.IndexedBitmap;
import com.weltaria.ui.EventData;
import com.weltaria.ui.Message;
import com.weltaria.ui.MouseMessage;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class ImageButton extends Widget
{
    private IndexedBitmap[] images;
    private int[] colors;
    private BitmapFont font;
    private String text;
    private int[] textOffsets;
    private boolean pressed;
    private boolean enabled;

    public ImageButton(Rectangle bounds, IndexedBitmap[] images, int[] colors, BitmapFont font, String text)
    {
        super(bounds, 10);
        textOffsets = new int[] {0, 0};
        enabled = true;
        this.images = images;
        this.colors = colors;
        this.font = font;
        this.text = text;
        pressed = false;
        setInteractive(false, true);
    }

    /**
     * A pressed button passes false as setInteractive's second argument, the argument other
     * widgets set to true to take mouse input.
     */
    public void setPressed(boolean pressed)
    {
        this.pressed = pressed;
        setInteractive(false, !pressed);
    }

    public void receive(Message message)
    {
        if (!enabled)
        {
            return;
        }
        if (!(message instanceof MouseMessage))
        {
            return;
        }
        MouseMessage mousemessage = (MouseMessage)message;
        if (mousemessage.getEvent().getID() != MouseEvent.MOUSE_PRESSED)
        {
            return;
        } 
        else
        {
            dispatchEvent(new EventData());
            return;
        }
    }

    public void draw(IndexedBitmap bitmap)
    {
        // Frame 1 is the normal look and frame 0 the pressed one; colors is indexed the same way.
        int frameIndex = 1;
        if (pressed)
        {
            frameIndex = 0;
        }
        bitmap.drawNineSlice(images[frameIndex], new Rectangle(0, 0, getBounds().width, getBounds().height));
        bitmap.setColor(colors[frameIndex]);
        if (!enabled)
        {
            bitmap.setColor(0x555555);
        }
        // Both text offsets start at 0, so the text is drawn from the top edge unless they are
        // changed.
        font.drawAligned(bitmap, text, getBounds().width / 2, textOffsets[frameIndex], 2);
    }
}
