/*
 * Vertical scroll bar holding an integer value between 0 and maximum, shown by a ScrollThumb and
 * optionally stepped by a decrement and an increment Button in hold-repeat mode. Every applied
 * value is dispatched as an Integer event, which ListBox and LogBox use as their first visible
 * row. ScrollThumb reaches the private maximum, value and thumbEnabled through the static helpers
 * at the end and moves the value through applyValueTo.
 */
package com.weltaria.a.ui;

import app.client.Packet;
import com.lanvitec.IndexedBitmap;
import com.weltaria.ui.EventData;
import com.weltaria.ui.EventHandler;
import com.weltaria.ui.WidgetContainer;

import java.awt.Rectangle;

public class ScrollBar extends WidgetContainer implements EventHandler
{
    private Button decrementButton;
    private Button incrementButton;
    private ScrollThumb thumb;
    private int maximum = 29;
    private int value;
    private boolean thumbEnabled;

    public ScrollBar(int x, int y, int height, IndexedBitmap track, IndexedBitmap thumbImage)
    {
        super(new Rectangle(x, y, track.getWidth(), height), 40);
        ScrollThumb scrollthumb = new ScrollThumb(this, track, thumbImage, 0, track.getWidth(), height);
        thumb = scrollthumb;
        addChild(scrollthumb);
        thumbEnabled = true;
    }

    public ScrollBar(int x, int y, int height, IndexedBitmap[] decrementImages, IndexedBitmap[] incrementImages, IndexedBitmap track, IndexedBitmap thumbImage)
    {
        super(new Rectangle(x, y, track.getWidth(), height), 40);
        boolean flowFlag = Label.skipFlag;
        decrementButton = new Button(0, 0, decrementImages);
        // Held buttons step once on press, again after 150 and then every 100, in
        // postEventDelayed's units.
        decrementButton.setHoldTiming(150, 100);
        addChild(decrementButton);
        decrementButton.addListener(this);
        incrementButton = new Button(0, height - incrementImages[0].getHeight(), incrementImages);
        incrementButton.setHoldTiming(150, 100);
        addChild(incrementButton);
        incrementButton.addListener(this);
        // The thumb's track starts below the decrement button and spans the height left between
        // the two buttons.
        ScrollThumb scrollthumb = new ScrollThumb(this, track, thumbImage, decrementButton.getBounds().height, decrementImages[0].getWidth(), height - decrementImages[0].getHeight() - incrementImages[0].getHeight());
        thumb = scrollthumb;
        addChild(scrollthumb);
        thumbEnabled = true;
        if (flowFlag)
        {
            Packet.counter++;
        }
    }

    public void setMaximum(int maximum)
    {
        this.maximum = maximum;
        // Lowering the maximum pulls the value down with it, so the value never leaves the range.
        if (value > this.maximum)
        {
            value = this.maximum;
        }
        updateThumb();
        thumb.reset();
    }

    public void setValue(int value)
    {
        applyValue(value, true);
    }

    public int getValue()
    {
        return value;
    }

    private void applyValue(int value, boolean doUpdateThumb)
    {
        if (value < 0)
        {
            value = 0;
        }
        if (value > maximum)
        {
            value = maximum;
        }
        // setValue always forces the thumb update and the event even for an unchanged value; a
        // drag in progress passes false and fires only on real changes.
        if (value != this.value || doUpdateThumb)
        {
            // value is stored before updateThumb, which reads it.
            this.value = value;
            if (doUpdateThumb)
            {
                updateThumb();
            }
            dispatchEvent(new EventData(new Integer(value)));
        }
    }

    private void updateThumb()
    {
        thumb.reset();
        // A maximum of 0 leaves the thumb where it was and avoids dividing by zero; ScrollThumb
        // does not draw the thumb in that case.
        if (maximum == 0)
        {
            return;
        }
        // The value maps linearly onto the free track: track 100, thumb 20, value 5 and maximum 10
        // put the thumb at 80 * 5 / 10 = 40.
        int thumbY = ((ScrollThumb.getTrackLength(thumb) - ScrollThumb.getThumbLength(thumb)) * value) / maximum;
        ScrollThumb.setThumbY(thumb, thumbY);
    }

    public void onEvent(EventData event)
    {
        if (event.getSource() == decrementButton)
        {
            setValue(value - 1);
        }
        else if (event.getSource() == incrementButton)
        {
            setValue(value + 1);
        }
    }

    static int getMaximum(ScrollBar scrollBar)
    {
        return scrollBar.maximum;
    }

    static boolean isActive(ScrollBar scrollBar)
    {
        return scrollBar.thumbEnabled;
    }

    static int currentValue(ScrollBar scrollBar)
    {
        return scrollBar.value;
    }

    static void applyValueTo(ScrollBar scrollBar, int value, boolean doUpdateThumb)
    {
        scrollBar.applyValue(value, doUpdateThumb);
    }
}
