/*
 * Track and draggable thumb of a ScrollBar, which owns the value. Pressing above or below the
 * thumb pages the value by scrollStep through the owner. Dragging moves the thumb by pixels and
 * converts its position back to a value. During a drag the owner is told not to reposition the
 * thumb, so it follows the pointer exactly; on release the value is applied with a thumb update,
 * which snaps the thumb to the chosen value's position.
 */
package com.weltaria.a.ui;

import com.lanvitec.IndexedBitmap;
import com.weltaria.ui.Message;
import com.weltaria.ui.MouseMessage;
import com.weltaria.ui.Widget;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

class ScrollThumb extends Widget
{
    private IndexedBitmap trackImage;
    private IndexedBitmap thumbImage;
    private int thumbY;
    private int trackLength;
    private int thumbLength;
    private int dragOffset;
    private boolean dragging;
    private int scrollStep;
    private final ScrollBar owner;

    public ScrollThumb(ScrollBar owner, IndexedBitmap track, IndexedBitmap thumbImage, int x, int width, int trackLength)
    {
        // The parameter x is used as the vertical offset of the bounds, so the track begins below
        // the decrement button.
        super(new Rectangle(0, x, width, trackLength), 50);
        this.owner = owner;
        scrollStep = 10;
        this.trackImage = track;
        this.thumbImage = thumbImage;
        this.trackLength = trackLength;
        thumbLength = thumbImage.getHeight();
        setInteractive(false, true);
    }

    public void draw(IndexedBitmap image)
    {
        image.drawNineSlice(trackImage, new Rectangle(0, 0, getBounds().width, getBounds().height));
        // The thumb is hidden when there is nothing to scroll or the owner's thumbEnabled flag is
        // off.
        if (ScrollBar.getMaximum(owner) != 0)
        {
            if (ScrollBar.isActive(owner))
            {
                image.blit(thumbImage, 0, thumbY);
            }
        }
    }

    public void receive(Message message)
    {
        boolean flowFlag = Label.skipFlag;
        if (!(message instanceof MouseMessage))
        {
            return;
        }
        MouseMessage mousemessage = (MouseMessage)message;
        int eventId = mousemessage.getEvent().getID();
        Point point = mousemessage.getEvent().getPoint();
        if (eventId == MouseEvent.MOUSE_PRESSED)
        {
            boolean onThumb = point.y >= thumbY && point.y < thumbY + thumbLength;
            if (onThumb)
            {
                dragging = true;
                // dragOffset keeps the grab point inside the thumb, so the thumb does not jump to
                // the pointer.
                dragOffset = point.y - thumbY;
            }
            if (!onThumb || flowFlag)
            {
                // A press off the thumb moves the value by scrollStep toward the side that was
                // clicked.
                if (point.y < thumbY)
                {
                    owner.setValue(ScrollBar.currentValue(owner) - scrollStep);
                    if (flowFlag)
                    {
                        owner.setValue(ScrollBar.currentValue(owner) + scrollStep);
                    }
                }
                else
                {
                    owner.setValue(ScrollBar.currentValue(owner) + scrollStep);
                }
            }
        }
        if ((eventId == MouseEvent.MOUSE_DRAGGED || eventId == MouseEvent.MOUSE_RELEASED) && dragging)
        {
            int thumbY = point.y - dragOffset;
            if (thumbY < 0)
            {
                thumbY = 0;
            }
            // The thumb stays within the track, from 0 to trackLength - thumbLength.
            if (thumbY > trackLength - thumbLength)
            {
                thumbY = trackLength - thumbLength;
            }
            // A release is always applied even without movement, so the snap and the final event
            // happen.
            if (thumbY != this.thumbY || eventId == MouseEvent.MOUSE_RELEASED)
            {
                this.thumbY = thumbY;
                reset();
                ScrollBar.applyValueTo(owner, positionToValue(this.thumbY), eventId == MouseEvent.MOUSE_RELEASED);
            }
            if (eventId == MouseEvent.MOUSE_RELEASED)
            {
                dragging = false;
            }
        }
    }

    private int positionToValue(int thumbY)
    {
        // Pixel position maps back proportionally: maximum 10, track 100, thumb 20 and thumbY 44
        // give 440 / 80 = 5, and the release snap then moves the thumb to 40.
        return (ScrollBar.getMaximum(owner) * thumbY) / (trackLength - thumbLength);
    }

    static int setThumbY(ScrollThumb thumb, int value)
    {
        return thumb.thumbY = value;
    }

    static int getTrackLength(ScrollThumb thumb)
    {
        return thumb.trackLength;
    }

    static int getThumbLength(ScrollThumb thumb)
    {
        return thumb.thumbLength;
    }
}
