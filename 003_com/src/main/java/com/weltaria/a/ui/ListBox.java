/*
 * Scrollable table of rows. items holds each row's column strings and data the matching caller
 * object at the same index; every add and remove updates both so they stay aligned. The optional
 * ScrollBar is kept at a maximum of item count minus visibleRows, floored at 0, and reports its
 * value back through onEvent as the first row to draw. Clicks select the row under the pointer and
 * dispatch a Boolean payload: true for a double click, false for a plain change of selection.
 */
package com.weltaria.a.ui;

import app.client.Packet;
import com.lanvitec.BitmapFont;
import com.lanvitec.IndexedBitmap;
import com.weltaria.ui.EventData;
import com.weltaria.ui.EventHandler;
import com.weltaria.ui.Message;
import com.weltaria.ui.MouseMessage;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class ListBox extends Widget implements EventHandler
{
    private BitmapFont font;
    private ScrollBar scrollBar;
    private int[] columnWidths;
    private Vector items;
    private Vector data;
    private int rowHeight;
    /**
     * -1 means no row is selected.
     */
    private int selectedIndex;
    private int topIndex;
    private int visibleRows;
    private int leftMargin;
    private int rowColor;
    private int lineColor;
    private int selectionColor;
    private int selectionBorderColor;
    private boolean selectable;

    public ListBox(Rectangle bounds, BitmapFont font, int[] columnWidths, int rowHeight, int rowColor, int lineColor, int selectionColor, int selectionBorderColor, ScrollBar scrollBar)
    {
        super(bounds, 20);
        boolean flowFlag = Label.skipFlag;
        leftMargin = 5;
        selectedIndex = -1;
        this.font = font;
        this.columnWidths = columnWidths;
        this.rowHeight = rowHeight;
        this.rowColor = rowColor;
        this.lineColor = lineColor;
        this.selectionColor = selectionColor;
        this.selectionBorderColor = selectionBorderColor;
        items = new Vector();
        data = new Vector();
        this.scrollBar = scrollBar;
        if (this.scrollBar != null)
        {
            this.scrollBar.addListener(this);
            this.scrollBar.setMaximum(0);
        }
        // The extra row allows for a partly visible row at the bottom, so 100 pixels of 30 pixel
        // rows give 4.
        visibleRows = bounds.height / rowHeight + 1;
        if (Packet.counter != 0)
        {
            Label.skipFlag = !flowFlag;
        }
    }

    public void setSelectable(boolean selectable)
    {
        this.selectable = selectable;
        setInteractive(false, selectable);
        // Turning selection off also clears the current selection, so getSelectedData then returns
        // null.
        if (!selectable)
        {
            selectedIndex = -1;
        }
    }

    public void addItem(String[] values, Object itemData)
    {
        items.addElement(values);
        data.addElement(itemData);
        // With 10 items and 6 visible rows the scroll bar can move 4 rows; fewer items than rows
        // leave it at 0.
        int maximum = items.size() - visibleRows;
        if (maximum < 0)
        {
            maximum = 0;
        }
        if (scrollBar != null)
        {
            scrollBar.setMaximum(maximum);
        }
        reset();
    }

    public void clear()
    {
        items.removeAllElements();
        data.removeAllElements();
        if (scrollBar != null)
        {
            scrollBar.setMaximum(0);
        }
        selectedIndex = -1;
        reset();
    }

    public void removeItem(int index)
    {
        // Removing a row above the selection shifts the index down so it still names the same row,
        // for example selection 5 becomes 4 when row 2 is removed; removing the selected row
        // itself clears it.
        if (selectedIndex > index)
        {
            selectedIndex--;
            if (Label.skipFlag && selectedIndex == index)
            {
                selectedIndex = -1;
            }
        } 
        else if (selectedIndex == index)
        {
            selectedIndex = -1;
        }
        items.removeElementAt(index);
        data.removeElementAt(index);
        int maximum = items.size() - visibleRows;
        if (maximum < 0)
        {
            maximum = 0;
        }
        if (scrollBar != null)
        {
            scrollBar.setMaximum(maximum);
        }
        reset();
    }

    public Object getSelectedData()
    {
        if (selectedIndex == -1)
        {
            return null;
        } 
        else
        {
            return data.elementAt(selectedIndex);
        }
    }

    public int getItemCount()
    {
        return items.size();
    }

    public Object getDataAt(int index)
    {
        return data.elementAt(index);
    }

    /**
     * The index is stored as given, so it must be -1 or below the item count for getSelectedData
     * to work.
     */
    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
        reset();
    }

    public void receive(Message message)
    {
        if (message instanceof MouseMessage)
        {
            MouseMessage mousemessage = (MouseMessage)message;
            if (mousemessage.getEvent().getID() == MouseEvent.MOUSE_PRESSED)
            {
                // The row comes from the pointer's y offset, for example topIndex 3, y 45 and
                // rowHeight 20 give row 5; clicks below the last row are ignored.
                int index = topIndex + mousemessage.getEvent().getPoint().y / rowHeight;
                if (index >= items.size())
                {
                    return;
                }
                boolean selectionChanged = selectedIndex != index;
                selectedIndex = index;
                // A double click always fires true, even on the row already selected, while a
                // single click fires false only when the selection actually changes.
                if (mousemessage.getEvent().getClickCount() > 1)
                {
                    dispatchEvent(new EventData(new Boolean(true)));
                    if (Label.skipFlag && selectionChanged)
                    {
                        dispatchEvent(new EventData(new Boolean(false)));
                    }
                }
                else if (selectionChanged)
                {
                    dispatchEvent(new EventData(new Boolean(false)));
                }
                if (selectionChanged)
                {
                    reset();
                }
            }
        }
    }

    public void onEvent(EventData event)
    {
        if (event.getSource() == scrollBar)
        {
            // The scroll bar's Integer payload is its clamped value, used directly as the first
            // row drawn.
            topIndex = (Integer)event.getPayload();
            reset();
        }
    }

    public void draw(IndexedBitmap bitmap)
    {
        boolean flowFlag = Label.skipFlag;
        int y = 0;
        int i = topIndex;
        // textY centres the font in a row; rx is the row's last pixel line, where the separator
        // goes below the selection fill of rowHeight - 1 pixels.
        int textY = rowHeight / 2 - font.getHeight() / 2;
        int rx = rowHeight - 1;
        while (i < items.size() && y < getBounds().height)
        {
            String[] fields = (String[])items.elementAt(i);
            if (i == selectedIndex)
            {
                bitmap.setColor(selectionColor);
                bitmap.fillRect(0, y, getBounds().width, rowHeight - 1);
                bitmap.setColor(selectionBorderColor);
                if (flowFlag)
                {
                    bitmap.setColor(rowColor);
                }
            }
            else
            {
                bitmap.setColor(rowColor);
            }
            int x = leftMargin;
            // Columns start at leftMargin and advance by each column's width, so columnWidths
            // needs at least as many entries as the row has fields.
            for (int j = 0; j < fields.length; x += columnWidths[j++])
            {
                font.drawString(bitmap, fields[j], x, y + textY);
                if (flowFlag)
                {
                    break;
                }
            }

            bitmap.setColor(lineColor);
            bitmap.drawLine(0, y + rx, getBounds().width - 1, y + rx);
            y += rowHeight;
            i++;
            if (flowFlag)
            {
                return;
            }
        }
    }
}
