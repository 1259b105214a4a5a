/*
 * Draws a block of wrapped text in a fixed font and colour, and turns a mouse press on it into a
 * SelectEvent, so it can act as a clickable caption; setText and setAlignment both repaint after
 * the change.
 */
package com.weltaria.client.ui;

import com.engine.graphics.Bitmap;
import com.engine.graphics.Raster;
import com.weltaria.ui.InputEvent;
import com.weltaria.ui.KeyInput;
import com.weltaria.ui.SelectEvent;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class Label extends Widget
{
    private Bitmap font;
    private String text;
    private int align;
    private int color;

    public Label(int x, int y, int width, int lines, String text, Bitmap font, int align, int color)
    {
        // Height is the line count times the font's line height, so two lines of a 15-pixel font
        // give a label 30 pixels tall.
        super(new Rectangle(x, y, width, lines * font.getLineHeight()), 30);
        this.font = font;
        this.text = text;
        this.align = align;
        this.color = color;
        enableInput(false, true);
    }

    public void setText(String text)
    {
        this.text = text;
        repaint();
    }

    // 0 left, 1 right, 2 centre.
    public void setAlignment(int align)
    {
        this.align = align;
        repaint();
    }

    public void handleEvent(InputEvent inputevent)
    {
        if(inputevent instanceof KeyInput && ((KeyInput)inputevent).getEvent().getID() == MouseEvent.MOUSE_PRESSED)
            postEvent(new SelectEvent());
    }

    public void paint(Raster raster)
    {
        // A disabled label is painted in 0x555555, whatever its own colour.
        raster.setColor(isEnabled() ? color : 0x555555);
        font.drawWrapped(raster, text, 0, 0, getBounds().width, getBounds().height, true, align);
    }
}
