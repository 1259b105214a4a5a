/*
 * Clickable widget drawn from a frame array: frame 0 idle, 1 hovered, 2 pressed while hovered, 3
 * disabled. One constructor sizes the button to its first frame and blits it. The other takes
 * explicit bounds, stretches the frame with drawNineSlice and centres a label coloured by
 * labelColors at the same index. receive turns mouse input into events, either once on release or,
 * after setHoldTiming, once on press and then repeatedly through NotifyMessage posts the button
 * schedules to itself.
 */
package com.weltaria.a.ui;

import com.lanvitec.BitmapFont;
import com.lanvitec.IndexedBitmap;
import com.weltaria.ui.EventData;
import com.weltaria.ui.Message;
import com.weltaria.ui.MouseMessage;
import com.weltaria.ui.NotifyMessage;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class Button extends Widget
{
    private IndexedBitmap[] images;
    protected String label;
    protected BitmapFont font;
    protected int textOffset;
    protected boolean hasLabel;
    private int[] labelColors;
    protected boolean enabled;
    private boolean holdEnabled;
    private int holdDelay;
    private int holdRate;

    public Button(int x, int y, IndexedBitmap[] images)
    {
        super(new Rectangle(x, y, images[0].getWidth(), images[0].getHeight()), 50);
        enabled = true;
        textOffset = 0;
        hasLabel = false;
        this.images = images;
        setInteractive(false, true);
    }

    public Button(Rectangle bounds, IndexedBitmap[] images, String text, int[] textColors, BitmapFont font)
    {
        super(bounds, 1);
        enabled = true;
        textOffset = 0;
        hasLabel = true;
        this.images = images;
        labelColors = textColors;
        label = text;
        this.font = font;
        setInteractive(false, true);
    }

    public void setLabel(String label)
    {
        this.label = label;
        reset();
    }

    /**
     * Switches to repeat mode: holdDelay is the wait before the first repeat and holdRate the wait
     * between later ones, both passed to postEventDelayed.
     */
    public void setHoldTiming(int holdDelay, int holdRate)
    {
        holdEnabled = true;
        this.holdDelay = holdDelay;
        this.holdRate = holdRate;
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
        reset();
    }

    public void receive(Message message)
    {
        if (message instanceof NotifyMessage)
        {
            // An inactive button drops the notification without posting another, which ends the
            // repeat chain.
            if (!isActive())
            {
                return;
            }
            if (pressed && holdEnabled)
            {
                // While held outside the button no event fires, but the chain keeps running so
                // firing resumes when the pointer moves back in.
                if (hovered)
                {
                    dispatchEvent(new EventData());
                }
                getScene().postEventDelayed(new NotifyMessage(this), holdRate);
            }
        }

        if (!(message instanceof MouseMessage))
        {
            return;
        }

        if (!enabled)
        {
            return;
        }
        MouseMessage mousemessage = (MouseMessage)message;
        // These four events can change which frame draw picks, so the button is reset for each of
        // them.
        switch (mousemessage.getEvent().getID())
        {
            case MouseEvent.MOUSE_PRESSED:
            case MouseEvent.MOUSE_RELEASED:
            case MouseEvent.MOUSE_ENTERED:
            case MouseEvent.MOUSE_EXITED:
                reset();
                break;
        }
        if (holdEnabled)
        {
            // In repeat mode only the press fires; later repeats continue only while the inherited
            // pressed flag stays set.
            if (mousemessage.getEvent().getID() != MouseEvent.MOUSE_PRESSED)
            {
                return;
            }
            dispatchEvent(new EventData());
            getScene().postEventDelayed(new NotifyMessage(this), holdDelay);
            if (!Label.skipFlag)
            {
                return;
            }
        }
        // A normal button fires once, on a release that ends a press on it, and only when the
        // message reports isConsumed.
        if (pressed && mousemessage.getEvent().getID() == MouseEvent.MOUSE_RELEASED && mousemessage.isConsumed())
        {
            dispatchEvent(new EventData());
        }
    }

    public void draw(IndexedBitmap image)
    {
        boolean flowFlag = Label.skipFlag;
        int animFrame;
        if (enabled)
        {
            if (pressed && hovered)
            {
                animFrame = 2;
            }
            else if (hovered)
            {
                animFrame = 1;
            }
            else
            {
                animFrame = 0;
            }
            if (flowFlag)
            {
                animFrame = 3;
            }
        }
        else
        {
            animFrame = 3;
        }
        if (hasLabel)
        {
            image.drawNineSlice(images[animFrame], new Rectangle(0, 0, getBounds().width, getBounds().height));
            int textX = getBounds().width / 2;
            // Half the font height is subtracted to centre the text, so a 20 pixel button with an
            // 8 pixel font puts the text top at 6 plus textOffset.
            int textY = getBounds().height / 2 - font.getHeight() / 2 + textOffset;
            image.setColor(labelColors[animFrame]);
            font.drawAligned(image, label, textX, textY, 2);
            if (!flowFlag)
            {
                return;
            }
        }
        image.blit(images[animFrame], 0, 0);
    }
}
