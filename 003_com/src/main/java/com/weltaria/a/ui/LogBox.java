/*
 * Scrolling text log. appendLine wraps each message to the widget width, stores the wrapped lines
 * with their colours and trims the oldest lines beyond maxLines. It then keeps the ScrollBar's
 * value, the index of the first line drawn, at the same distance from the end as before. A reader
 * at the bottom therefore follows new output, while one scrolled back stays on the same text.
 * formatLine and drawLine are hooks for subclasses to change the text and how each line is drawn.
 */
package com.weltaria.a.ui;

import com.lanvitec.BitmapFont;
import com.lanvitec.IndexedBitmap;
import com.weltaria.ui.EventData;
import com.weltaria.ui.EventHandler;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;
import java.util.Vector;

public class LogBox extends Widget implements EventHandler
{
    private BitmapFont font;
    private Vector lines;
    private Vector lineColors;
    private int lineHeight;
    private int maxLines;
    private int visibleLines;
    private int scrollOffset;
    private int defaultColor;
    private ScrollBar scrollBar;

    public LogBox(Rectangle bounds, BitmapFont font, ScrollBar scrollbar, int lineHeight, int color)
    {
        super(bounds, 20);
        // Once 100 lines are stored, each new line pushes out the oldest one.
        maxLines = 100;
        this.font = font;
        scrollBar = scrollbar;
        if (scrollBar != null)
        {
            scrollBar.setMaximum(0);
            scrollBar.addListener(this);
        }
        lines = new Vector();
        lineColors = new Vector();
        this.lineHeight = lineHeight;
        defaultColor = color;
        // Must run before any append, because it sets visibleLines, which the scroll arithmetic
        // reads.
        refreshScroll();
    }

    public void updateScrollOffset()
    {
        if (scrollBar != null)
        {
            int scrollOffset = lines.size() - visibleLines;
            if (scrollOffset < 0)
            {
                scrollOffset = 0;
            }
            // scrollOffset counts how many lines the view sits above the end: with 30 lines, 10
            // visible and a value of 15 it is 20 - 15 = 5.
            this.scrollOffset = scrollOffset - scrollBar.getValue();
        }
    }

    private void applyScroll()
    {
        if (scrollBar != null)
        {
            int i = lines.size() - visibleLines;
            if (i < 0)
            {
                i = 0;
            }
            // Applying that offset to the new maximum restores the relative position: after 3 more
            // lines the maximum is 23 and the value becomes 18, clamped to 0 through the maximum.
            int j = i - scrollOffset;
            if (j < 0)
            {
                j = 0;
            }
            if (j >= i)
            {
                j = i;
            }
            scrollBar.setValue(j);
        }
    }

    private void refreshScroll()
    {
        // Partial lines do not count, so a 95 pixel box with 10 pixel lines shows 9.
        visibleLines = getBounds().height / lineHeight;
        if (scrollBar != null)
        {
            int i = lines.size() - visibleLines;
            if (i < 0)
            {
                i = 0;
            }
            scrollBar.setMaximum(i);
        }
    }

    public void appendLine(String text)
    {
        appendLine(text, defaultColor);
    }

    public void appendLine(String text, int color)
    {
        boolean flowFlag = Label.skipFlag;
        // The offset is measured before lines are added, since adding them changes the maximum it
        // is taken from.
        updateScrollOffset();
        String value = formatLine(text);
        Vector values = font.wrapLines(value, getBounds().width, true, true);
        for (int i = 0; i < values.size(); i++)
        {
            String line = (String)values.elementAt(i);
            lines.addElement(line);
            lineColors.addElement(new Integer(color));
            if (flowFlag)
            {
                break;
            }
        }

        while (lines.size() > maxLines)
        {
            lines.removeElementAt(0);
            lineColors.removeElementAt(0);
            if (flowFlag)
            {
                break;
            }
        }

        reset();
        refreshScroll();
        applyScroll();
    }

    protected String formatLine(String text)
    {
        return text;
    }

    public void draw(IndexedBitmap image)
    {
        // Without a scroll bar the view always shows the last visibleLines lines.
        int start = Math.max(lines.size() - visibleLines, 0);
        if (scrollBar != null)
        {
            start = scrollBar.getValue();
        }
        int row = 0;
        int index = start;
        do
        {
            if (row >= visibleLines || index >= lines.size())
            {
                break;
            }
            String text = (String)lines.elementAt(index);
            image.setColor(((Integer)lineColors.elementAt(index)).intValue());
            drawLine(image, text, row * lineHeight, font);
            index++;
            row++;
            if (Label.skipFlag)
            {
                break;
            }
        } while (true);
    }

    protected void drawLine(IndexedBitmap image, String text, int y, BitmapFont font)
    {
        font.drawString(image, text, 0, y);
    }

    public void onEvent(EventData event)
    {
        // draw reads the scroll bar's value directly, so a scroll event only needs a redraw.
        if (event.getSource() == scrollBar)
        {
            reset();
        }
    }
}
