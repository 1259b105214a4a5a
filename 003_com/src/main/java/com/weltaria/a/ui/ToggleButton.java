/*
 * Checkbox-like widget that flips its checked state on a mouse press, either on itself or on an
 * optional Label it listens to, and dispatches the new state as a Boolean event. Frame 0 of images
 * is drawn unchecked and frame 1 checked, and the widget takes its size from frame 0.
 */
package com.weltaria.a.ui;

import com.lanvitec.IndexedBitmap;
import com.weltaria.ui.EventData;
import com.weltaria.ui.EventHandler;
import com.weltaria.ui.Message;
import com.weltaria.ui.MouseMessage;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class ToggleButton extends Widget implements EventHandler
{
    private boolean checked;
    private IndexedBitmap[] images;
    private Label label;

    public ToggleButton(int x, int y, IndexedBitmap[] images, Label label)
    {
        super(new Rectangle(x, y, images[0].getWidth(), images[0].getHeight()), 50);
        checked = false;
        this.images = images;
        setInteractive(false, true);
        if (label != null)
        {
            this.label = label;
            this.label.addListener(this);
            this.label.setInteractive(false, true);
        }
    }

    public boolean isChecked()
    {
        return checked;
    }

    /**
     * Sets the state without dispatching an event, so listeners hear only toggles made by clicks.
     */
    public void setChecked(boolean checked)
    {
        this.checked = checked;
        reset();
    }

    public void receive(Message message)
    {
        if (message instanceof MouseMessage 
            && ((MouseMessage)message).getEvent().getID() == MouseEvent.MOUSE_PRESSED)
        {
            checked = !checked;
            reset();
            dispatchEvent(new EventData(new Boolean(checked)));
        }
    }

    public void onEvent(EventData event)
    {
        // Label dispatches an event on press, so a click on the text toggles the same way as a
        // click on the box.
        if (event.getSource() == label)
        {
            checked = !checked;
            reset();
            dispatchEvent(new EventData(new Boolean(checked)));
        }
    }

    public void draw(IndexedBitmap bitmap)
    {
        int frameIndex = checked ? 1 : 0;
        bitmap.blit(images[frameIndex], 0, 0);
    }
}
