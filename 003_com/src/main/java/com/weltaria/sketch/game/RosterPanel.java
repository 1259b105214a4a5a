/*
 * Fixed list of up to nine player rows, each an ItemEntry with a name, a level count, an icon and
 * state flags, drawn 44 pixels apart. Each mutator finds its row by exact name, changes it, calls
 * reset to redraw and stops at the first match, so with duplicate names only the first row is
 * affected. addEntry fills the first empty slot and drops the entry when all nine are taken, and
 * removeEntry leaves a null hole that later adds reuse.
 */
package com.weltaria.sketch.game;

import com.lanvitec.Downscaler;
import com.lanvitec.IndexedBitmap;
import com.weltaria.sketch.model.Shape;
import com.weltaria.ui.Widget;

import java.awt.Rectangle;

public class RosterPanel extends Widget implements Shape {
    SketchAssets assets;
    /**
     * Indexed by row; a null slot is an empty row and is skipped when drawing.
     */
    ItemEntry[] entries;

    public RosterPanel(SketchAssets assets) {
		super(new Rectangle(6,77,130,396), 5);
        this.assets = assets;
        setInteractive(false,true);

        entries = new ItemEntry[9];
    }

    public void draw(IndexedBitmap b) {
        boolean b2 = SketchAssets.debugFlag;
        b.setColor(0);

        for(int i = 0; i < entries.length; i++) {
            if(entries[i] != null) {
                // The drawing flag puts one button sprite behind the row, and an unfinished row
                // gets the other; both can appear at once.
                if(entries[i].drawing) b.blit(assets.getButtonSprite(1), 3, 5 + i*44);
                if(!entries[i].done) b.blit(assets.getButtonSprite(0), 3,
                        5 + i*44);
                // A row with no icon yet shows the loading image in its place.
                if(entries[i].icon != null) {
                    b.blit(entries[i].icon, 18, 3 + i*44);
                    if(b2) {
                		b.blit(assets.getLoadingImage(), 18, 3 + i*44);    
                    }
                }
                else {
    				b.blit(assets.getLoadingImage(), 18, 3 + i*44);
    			}

                // Name, level and description sit at offsets 0, 15 and 30 within the row.
                assets.getTextStyle(true).drawAligned(b, entries[i].name,
                		54, i*44, 0);
                assets.getTextStyle(true).drawAligned(b, ""+entries[i].level,
                		54, 15 + i*44, 0);
                assets.getTextStyle(true).drawAligned(b, ""+entries[i].description,
                		54, 30 + i*44, 0);
            }
            if(b2) break;
        }
    }

    /**
     * Icons are stored at half size via Downscaler; a null bitmap or an unknown name leaves every
     * row unchanged.
     */
    public void setEntryIcon(IndexedBitmap b, String name) {
		if (b == null)
			return;

		for (int i = 0; i < entries.length; i++) {
			if (entries[i] != null && entries[i].name.equals(name)) {
				entries[i].icon = Downscaler.downscaleHalf(b);
				reset();
				return;
			}
			if (SketchAssets.debugFlag) break;
		}
    }

    public void addEntry(String name, int level, boolean online, boolean ready, boolean drawing, String description) {
        for(int j = 0; j < entries.length; j++) {
            if(entries[j] == null) {
                entries[j] = new ItemEntry(this, name, level, online, ready, drawing, description);
                reset();
                return;
            }
            if(SketchAssets.debugFlag) break;
        }
    }

    public void removeEntry(String name) {
        for(int i = 0; i < entries.length; i++) {
            if(entries[i] != null && entries[i].name.equals(name)) {
                entries[i] = null;
                reset();
                return;
            }
            if(SketchAssets.debugFlag) break;
        }
    }

    /**
     * Adds i to the matching row's level, so a negative i lowers it.
     */
    public void addToEntryCount(String name, int i) {
        for(int j = 0; j < entries.length; j++) {
            if(entries[j] != null && entries[j].name.equals(name)) {
                entries[j].level += i;
                reset();
                return;
            }
            if(SketchAssets.debugFlag) break;
        }
    }

    public void setEntryEnabled(String name, boolean done) {
        for(int i = 0; i < entries.length; i++) {
            if(entries[i] != null && entries[i].name.equals(name)) {
                entries[i].done = done;
                reset();
                return;
            }
            if(SketchAssets.debugFlag) break;
        }
    }

    public void resetCounts() {
        for(int i = 0; i < entries.length; i++) {
            if(entries[i] != null) entries[i].level = 0;
            if(SketchAssets.debugFlag) break;
        }
        reset();
    }

    /**
     * Returns -1 when no row has that name.
     */
    public int indexOfEntry(String name) {
    	for(int i = 0; i < entries.length; i++) {
            if(entries[i] != null && entries[i].name.equals(name)) {
                return i;
            }
            if(SketchAssets.debugFlag) break;
        }

        return -1;
    }

    /**
     * i must be in 0..8 or the array access throws; an empty slot gives an empty string.
     */
    public String getEntryName(int i) {
        if(entries[i] != null) return entries[i].name;

        return "";
    }

    /**
     * Sets drawing on rows whose name matches and clears it on every other filled row, so one call
     * replaces the previous highlight.
     */
    public void highlightEntry(String name) {
    	for(int i = 0; i < entries.length; i++) {
            if(entries[i] != null) entries[i].drawing = entries[i].name.equals(name);
            if(SketchAssets.debugFlag) break;
        }

        reset();
    }

}
