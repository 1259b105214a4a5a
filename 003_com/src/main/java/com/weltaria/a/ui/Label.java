/*
 * Draws a block of text in one colour inside bounds whose height is the given number of lines
 * times the font height, so 3 lines of a 10 pixel font give a 30 pixel tall label. A press on it
 * dispatches an event, which lets widgets such as ToggleButton treat clicks on the label as clicks
 * on themselves.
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

public class Label extends Widget
{
    private BitmapFont font;
    private String text;
    private int align;
    private int color;
    private boolean underlined;
    // Global switch checked by the drawing and event code of several widgets.
    public static boolean skipFlag;

    public Label(int x, int y, int width, int lines, String text, BitmapFont font, int align, int color)
    {
        super(new Rectangle(x, y, width, lines * font.getHeight()), 30);
        this.font = font;
        this.text = text;
        this.align = align;
        this.color = color;
        setInteractive(false, true);
    }

    public String getText()
    {
        return text;
    }

    /**
     * Both setters call reset after changing what draw shows.
     */
    public void setText(String text)
    {
        this.text = text;
        reset();
    }

    public void setAlign(int align)
    {
        this.align = align;
        reset();
    }

    public void receive(Message message)
    {
        if (message instanceof MouseMessage 
            && ((MouseMessage)message).getEvent().getID() == MouseEvent.MOUSE_PRESSED)
        {
            dispatchEvent(new EventData());
        }
    }

    public void draw(IndexedBitmap bitmap)
    {
        bitmap.setColor(color);
        // Each supported alignment makes the same drawBlock call; an align other than 0, 1 or 2
        // draws no text at all.
        if (align == 0)
        {
            font.drawBlock(bitmap, text, 0, 0, getBounds().width, getBounds().height, true, align);
        }
        if (align == 2)
        {
            font.drawBlock(bitmap, text, 0, 0, getBounds().width, getBounds().height, true, align);
        }
        if (align == 1)
        {
            font.drawBlock(bitmap, text, 0, 0, getBounds().width, getBounds().height, true, align);
        }
        if (underlined)
        {
            bitmap.drawLine(0, font.getHeight() / 2, getBounds().width + 10, font.getHeight() / 2);
        }
    }
}
