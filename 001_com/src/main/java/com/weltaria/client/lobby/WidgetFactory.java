/*
 * The constructor loads every font, the palette and every image of the lobby from a StreamLoader
 * up front, cutting strip images into equal frames with sliceRow, and keeps them in fields. The
 * create methods then build buttons, tabs, labels, check boxes, tables, scroll bars and text
 * fields that share these images and fonts. The draw methods paint frames and text-field boxes
 * into a raster that the caller passes in.
 */
package com.weltaria.client.lobby;

import com.engine.graphics.Bitmap;
import com.engine.graphics.Palette;
import com.engine.graphics.Raster;
import com.engine.resource.StreamLoader;
import com.weltaria.client.ui.Label;
import com.weltaria.ui.text.ControlFlags;
import com.weltaria.ui.text.SelectableItem;
import com.weltaria.ui.text.TableList;
import com.weltaria.ui.text.TextButton;
import com.weltaria.ui.text.TextFontMetrics;
import com.weltaria.ui.text.TextInputField;

import java.awt.Rectangle;

// Loads the images and fonts of the lobby screens from the archive and makes their widgets.
public class WidgetFactory
{
    private Bitmap font;
    private Bitmap highlightFont;
    private Palette palette;
    private Raster frame;
    private Raster listBackground;
    private Raster[] buttonFrames;
    private Raster[] textButtonFrames;
    private Raster scrollTrack;
    private Raster scrollThumb;
    private Raster[] tabFrames;
    private Raster[] checkBoxImages;
    private Raster infoBackground;
    private Raster lockImage;
    private Raster keyImage;
    private Raster defaultAvatar;
    private Raster[] tabImages;
    private Raster[] ignoreImages;
    private Raster[] unignoreImages;
    private Raster[] ignoredImages;
    private Raster[] unignoredImages;
    private Raster[] smileys;
    private Raster[] iconImages;

    public WidgetFactory(StreamLoader loader)
    {
        font = loader.getBitmap(10);
        highlightFont = loader.getBitmap(11);
        palette = loader.paletteFor(100);
        frame = loader.getRaster(200);
        // Both button strips hold four frames side by side, and the create methods hand all four
        // to ControlFlags.
        buttonFrames = sliceRow(loader.getRaster(201), 4);
        textButtonFrames = sliceRow(loader.getRaster(202), 4);
        listBackground = loader.getRaster(203);
        scrollTrack = loader.getRaster(212);
        scrollThumb = loader.getRaster(213);
        // The tab and check-box strips each hold two frames.
        tabFrames = sliceRow(loader.getRaster(214), 2);
        checkBoxImages = sliceRow(loader.getRaster(215), 2);
        infoBackground = loader.getRaster(300);
        lockImage = loader.getRaster(301);
        keyImage = loader.getRaster(302);
        defaultAvatar = loader.getRaster(400);
        // A single tab image fills all four slots, so createButtonAt shows the same picture in
        // each.
        Raster tab = loader.getRaster(3000);
        tabImages = new Raster[] {tab, tab, tab, tab};
        // Four strips of four frames each; createIgnoreButton and createUnignoreButton choose
        // between them by their flag.
        ignoreImages = sliceRow(loader.getRaster(500), 4);
        unignoreImages = sliceRow(loader.getRaster(501), 4);
        ignoredImages = sliceRow(loader.getRaster(502), 4);
        unignoredImages = sliceRow(loader.getRaster(503), 4);
        // The smileys are six separate resources with consecutive ids rather than one strip.
        smileys = new Raster[6];
        for(int i = 0; i < 6; i++)
            smileys[i] = loader.getRaster(600 + i);
        iconImages = sliceRow(loader.getRaster(700), 4);
    }

    // Cuts the raster into count frames side by side.
    public Raster[] sliceRow(Raster raster, int count)
    {
        // Integer division drops leftover pixels; for example, a 103-pixel strip cut into 4 gives
        // 25-pixel frames, and its rightmost 3 columns are never used.
        int width = raster.getWidth() / count;
        Raster frames[] = new Raster[count];
        for(int i = 0; i < count; i++)
            frames[i] = raster.crop(i * width, 0, width, raster.getHeight());
        return frames;
    }

    // Cuts the raster into columns x rows frames, indexed [column][row].
    public Raster[][] sliceGrid(Raster raster, int columns, int rows)
    {
        // Rounds the same way as sliceRow on both axes; the array is column-first, so frames[2][1]
        // is the third column, second row.
        int width = raster.getWidth() / columns;
        int height = raster.getHeight() / rows;
        Raster frames[][] = new Raster[columns][rows];
        for(int i = 0; i < columns; i++)
        {
            for(int j = 0; j < rows; j++)
                frames[i][j] = raster.crop(i * width, j * height, width, height);
        }
        return frames;
    }

    public Palette getGraphicsContext()
    {
        return palette;
    }

    public Bitmap getLabelFont(boolean highlighted)
    {
        // The highlight font also serves every button and tab made below.
        return highlighted ? highlightFont : font;
    }

    // The six smileys of the chat.
    public Raster[] getSmileys()
    {
        return smileys;
    }

    public ControlFlags createButtonAt(int x, int y)
    {
        return new ControlFlags(x, y, tabImages);
    }

    // A tab.
    public TextButton createButton(int x, int y, int width, String text)
    {
        // Tabs are always 24 pixels high and use the two tab frames.
        return new TextButton(new Rectangle(x, y, width, 24), tabFrames, highlightFont, text);
    }

    public ControlFlags createButton(Rectangle bounds, String text)
    {
        // Four colours go with the four button frames, and only the last one differs.
        return new ControlFlags(bounds, buttonFrames, text, new int[] {0, 0, 0, 0x555555}, highlightFont);
    }

    public ControlFlags createTextButton(Rectangle bounds, String text)
    {
        return new ControlFlags(bounds, textButtonFrames, text, new int[] {0, 0, 0, 0x555555}, highlightFont);
    }

    public Label createLabel(int x, int y, int width, boolean highlighted)
    {
        // The overloads fill in a colour of 0 and then a single line.
        return createLabel(x, y, width, highlighted, 0);
    }

    public Label createLabel(int x, int y, int width, boolean highlighted, int color)
    {
        return createLabel(x, y, width, 1, highlighted, color);
    }

    public Label createLabel(int x, int y, int width, int lines, boolean highlighted, int color)
    {
        // Labels start with empty text.
        return new Label(x, y, width, lines, "", getLabelFont(highlighted), 0, color);
    }

    public SelectableItem createCheckBox(int x, int y, Label label)
    {
        return new SelectableItem(x, y, checkBoxImages, label);
    }

    public TableList createTable(Rectangle bounds, int widths[], TextFontMetrics scroll)
    {
        // Rows are 16 pixels high; the scroll bar comes from createScrollBar and is passed in, not
        // made here.
        return new TableList(bounds, font, widths, 16, 0, 0xffffff, 0x29e002, 0, scroll);
    }

    public TextFontMetrics createScrollBar(int x, int y, int height)
    {
        return new TextFontMetrics(x, y, height, scrollTrack, scrollThumb);
    }

    public TextInputField createTextField(int x, int y, int width)
    {
        return new TextInputField(x, y, width, font, 0, 0xffffff, 0);
    }

    public ControlFlags createStandButton()
    {
        // Its right edge lies at x 580 + 50 = 630, inside the 640-pixel screen.
        return createButton(new Rectangle(580, 5, 50, 20), "");
    }

    public ControlFlags createSpectateButton()
    {
        // Its right edge also lies at x 630, just below the stand button, which ends at y 5 + 20 =
        // 25.
        return createButton(new Rectangle(510, 30, 120, 20), "");
    }

    public ControlFlags createIconButton(int x, int y)
    {
        return new ControlFlags(x, y, iconImages);
    }

    public ControlFlags createIgnoreButton(int x, int y, boolean flag)
    {
        // A true flag selects the ignore strip, and a false flag selects the ignored strip.
        return new ControlFlags(x, y, flag ? ignoreImages : ignoredImages);
    }

    public ControlFlags createUnignoreButton(int x, int y, boolean flag)
    {
        return new ControlFlags(x, y, flag ? unignoreImages : unignoredImages);
    }

    public Raster getKeyImage()
    {
        return keyImage;
    }

    public Raster getLockImage()
    {
        return lockImage;
    }

    public Raster getChatBarImage()
    {
        // Returns a new zero-sized raster on the lobby palette on each call.
        return new Raster(0, 0, palette);
    }

    public Raster getListBackground()
    {
        return listBackground;
    }

    public Raster getInfoBackground()
    {
        return infoBackground;
    }

    public Raster getDefaultAvatar()
    {
        return defaultAvatar;
    }

    public void drawFrame(Raster raster, Rectangle bounds)
    {
        raster.drawFrame(frame, bounds);
    }

    // The box of a text field of the given width at (x, y).
    public void drawTextField(Raster raster, int x, int y, int width)
    {
        raster.setColor(0);
        // Two nested fills: a black rectangle 2 pixels larger on each side, then a white one 1
        // pixel larger. This leaves a 1-pixel black border around a white area whose height
        // follows the font's line height.
        raster.fillRect(x - 2, y - 2, width + 4, font.getLineHeight() + 4);
        raster.setColor(0xffffff);
        raster.fillRect(x - 1, y - 1, width + 2, font.getLineHeight() + 2);
    }

    // The same box as an image.
    public Raster createDivider(int width)
    {
        // The raster is 4 pixels larger than the box, and the box is drawn at (2, 2) so its outer
        // border fills the raster exactly; for example, width 100 gives a 104-pixel-wide image.
        Raster raster = new Raster(width + 4, font.getLineHeight() + 4, palette);
        drawTextField(raster, 2, 2, width);
        return raster;
    }
}
