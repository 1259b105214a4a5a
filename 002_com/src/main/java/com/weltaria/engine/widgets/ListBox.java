/*
 * Stores each row's column strings and its data object in two parallel vectors that every add and
 * remove keeps in step, with selected as an index or -1. The attached scroll bar sets top, the
 * first row drawn, through its Integer payload. Its maximum is kept at the row count minus the
 * rows that fit. A press picks the row under the pointer and fires Boolean actions.
 */
package com.weltaria.engine.widgets;

import com.app.layout.Canvas;
import com.app.layout.ImageData;
import com.weltaria.engine.WidgetAction;
import com.weltaria.engine.ButtonListener;
import com.weltaria.engine.ClickEvent;
import com.weltaria.engine.Drawable;
import com.weltaria.engine.Event;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Rows of text columns, each row with a data object; one row can be selected.
 * A click sends Boolean false when the selection changes, a double click sends true.
 */
public class ListBox extends Drawable implements ButtonListener {
	private ImageData font;
	private ScrollBar scrollBar;
	private int[] columnWidths;
	private Vector rows = new Vector();
	private Vector data = new Vector();
	private int rowHeight;
	private int selected = -1;
	private int top;
	private int visibleRows;
	private int textColor;
	private int lineColor;
	private int selectionColor;
	private int selectionTextColor;

	public ListBox(Rectangle bounds, ImageData font, int[] columnWidths, int rowHeight, int textColor, int lineColor,
			int selectionColor, int selectionTextColor, ScrollBar scrollBar) {
		super(bounds, 20);
		this.font = font;
		this.columnWidths = columnWidths;
		this.rowHeight = rowHeight;
		this.textColor = textColor;
		this.lineColor = lineColor;
		this.selectionColor = selectionColor;
		this.selectionTextColor = selectionTextColor;
		this.scrollBar = scrollBar;
		if (scrollBar != null) {
			scrollBar.addListener(this);
			scrollBar.setMaximum(0);
		}
		// The extra row counts one partly shown at the bottom; example: 100 pixels of 30-pixel
		// rows give 3 + 1 = 4.
		this.visibleRows = bounds.height / rowHeight + 1;
	}

	// Sets whether rows can be selected.
	public void setSelectable(boolean selectable) {
		setFlags(false, selectable);
		if (!selectable) {
			this.selected = -1;
		}
	}

	private void updateScroll() {
		if (this.scrollBar != null) {
			this.scrollBar.setMaximum(Math.max(this.rows.size() - this.visibleRows, 0));
		}
		markDirty();
	}

	// Adds a row.
	public void addRow(String[] columns, Object rowData) {
		this.rows.addElement(columns);
		this.data.addElement(rowData);
		updateScroll();
	}

	// Removes all rows.
	public void clear() {
		this.rows.removeAllElements();
		this.data.removeAllElements();
		this.selected = -1;
		updateScroll();
	}

	// Removes a row.
	public void removeRow(int index) {
		// Example: with row 5 selected, removing row 2 moves the selection to 4 so the same row
		// stays selected, while removing row 5 clears it.
		if (this.selected > index) {
			this.selected--;
		} else if (this.selected == index) {
			this.selected = -1;
		}
		this.rows.removeElementAt(index);
		this.data.removeElementAt(index);
		updateScroll();
	}

	// Gets the data of the selected row, or null.
	public Object getSelectedData() {
		return this.selected == -1 ? null : this.data.elementAt(this.selected);
	}

	// Gets the data of a row.
	public Object getRowData(int index) {
		return this.data.elementAt(index);
	}

	// Selects a row; -1 selects none.
	public void select(int index) {
		this.selected = index;
		markDirty();
	}

	// Gets the number of rows.
	public int getRowCount() {
		return this.rows.size();
	}

	public void handleEvent(Event event) {
		if (!(event instanceof ClickEvent)) {
			return;
		}
		MouseEvent mouse = ((ClickEvent) event).getMouseEvent();
		if (mouse.getID() != MouseEvent.MOUSE_PRESSED) {
			return;
		}
		// Example: top 3, rowHeight 20 and y 45 give row 3 + 2 = 5. A press below the last row
		// changes nothing.
		int index = this.top + mouse.getY() / this.rowHeight;
		if (index >= this.rows.size()) {
			return;
		}
		boolean changed = this.selected != index;
		this.selected = index;
		// A double click fires true even on the row already selected, while a single click on that
		// row fires nothing.
		if (mouse.getClickCount() > 1) {
			fireAction(Boolean.TRUE);
		} else if (changed) {
			fireAction(Boolean.FALSE);
		}
		if (changed) {
			markDirty();
		}
	}

	public void onAction(WidgetAction event) {
		if (event.getSource() == this.scrollBar) {
			// The payload is the scroll bar's Integer value, so top stays between 0 and the scroll
			// maximum.
			this.top = ((Integer) event.getPayload()).intValue();
			markDirty();
		}
	}

	public void draw(Canvas canvas) {
		// This offset centers the text vertically within each row.
		int textY = this.rowHeight / 2 - this.font.getGlyphHeight() / 2;
		for (int i = this.top, y = 0; i < this.rows.size() && y < getBounds().height; i++, y += this.rowHeight) {
			String[] columns = (String[]) this.rows.elementAt(i);
			if (i == this.selected) {
				canvas.setColor(this.selectionColor);
				canvas.fillRect(0, y, getBounds().width, this.rowHeight - 1);
				canvas.setColor(this.selectionTextColor);
			} else {
				canvas.setColor(this.textColor);
			}
			int x = 5;
			// x starts 5 pixels in and grows by each column's width after drawing it, so
			// columnWidths needs at least as many entries as a row has columns.
			for (int j = 0; j < columns.length; x += this.columnWidths[j++]) {
				this.font.drawString(canvas, columns[j], x, y + textY);
			}
			canvas.setColor(this.lineColor);
			canvas.drawLine(0, y + this.rowHeight - 1, getBounds().width - 1, y + this.rowHeight - 1);
		}
	}
}
