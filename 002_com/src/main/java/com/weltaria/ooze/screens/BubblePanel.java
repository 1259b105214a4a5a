/*
 * Drives a narrow vertical meter on the match screen. update sets the fill level, moves the rising
 * drops and bubbles, and spawns new ones, and draw renders the meter image with both particle
 * lists on top. Bubbles queued through queueBubbles are released one at a time from the bottom
 * edge. A bubble that rises off the top is removed and reported to the MatchScreen with
 * addPending(-1). popBubble bursts the oldest bubble into a spray of drops.
 */
package com.weltaria.ooze.screens;

import com.app.layout.Canvas;
import com.weltaria.engine.Drawable;
import com.weltaria.ooze.board.BoardConstants;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class BubblePanel extends Drawable implements BoardConstants {

    private Theme assets;
    /**
     * Each drop is an int[] of {x, y, image index 0–3, upward speed 1–3 px per update}.
     */
    private Vector drops;
    private Vector bubbles;
    private MatchScreen listener;
    private double fill;
    private int fullHeight;
    /**
     * Bubbles still waiting to enter; update releases at most one per call.
     */
    private int pending = 0;

    public BubblePanel(Theme assets, MatchScreen listener) {
        super(new Rectangle(608, 68, 26, 375), 5);
        drops = new Vector();
        bubbles = new Vector();
        fill = 0;

        this.assets = assets;
        // Pixel height of a full meter, used by draw to slide partial meter images down so their
        // bottoms line up.
        fullHeight = this.assets.getMeterImage(1.0d).getHeight();
        this.listener = listener;
    }

    public void reset() {
        drops = new Vector();
        bubbles = new Vector();
        pending = 0;
    }

    public void update(double percent) {
        // Only the upper end is clamped, so a percent of 1.5 still draws a full meter.
        fill = Math.min(percent, 1);

        // Walking backwards lets removeElementAt drop an entry without skipping the one after it.
        for (int i = drops.size() - 1; i >= 0; i--) {
            int[] point = (int[]) drops.elementAt(i);
            point[1] -= point[3];

            if (point[1] < -3) {
                drops.removeElementAt(i);
            }
            if (Theme.fastMode) {
                break;
            }
        }

        for (int i = bubbles.size() - 1; i >= 0; i--) {
            Point p = (Point) bubbles.elementAt(i);
            p.y -= 2;
            if (p.y < -10) {
                bubbles.removeElementAt(i);
                listener.addPending(-1);
            }
            if (Theme.fastMode) {
                break;
            }
        }

        // Roughly one call in four adds a drop at a random x along the bottom edge.
        if (Math.random() * 4 < 1) {
            int rx = (int) (Math.random() * (getBounds().width - 7));
            int ry = getBounds().height;
            int pos = (int) (Math.random() * 4);
            int sz = 1 + (int) (Math.random() * 3);

            drops.addElement(new int[]{rx, ry, pos, sz});
        }

        if (pending > 0) {
            // A new bubble enters only after the previous one has risen more than 15 px; with the
            // 375 px height its y must be under 360, which keeps bubbles spaced apart.
            if (bubbles.size() == 0
                    || ((Point) bubbles.lastElement()).y < getBounds().height - 15) {
                pending--;
                bubbles.addElement(new Point((int) (Math.random() * 8),
                        getBounds().height));
            }
        }
        markDirty();
    }

    public void draw(Canvas g) {
        // With fullHeight 300 and fill 0.25 the image is drawn at y 225, so the meter appears to
        // fill from the bottom.
        g.drawImage(assets.getMeterImage(fill), 0, (int) (fullHeight - fullHeight * fill));

        for (int i = 0; i < bubbles.size(); i++) {
            Point p = (Point) bubbles.elementAt(i);
            g.setColor(0);
            g.blendTo(assets.getCheckIcon(false), p.x, p.y);
            if (Theme.fastMode) {
                break;
            }
        }

        for (int i = 0; i < drops.size(); i++) {
            int[] point = (int[]) drops.elementAt(i);
            g.setColor(0xFFFFFF);
            g.blendTo(assets.getCapImage(point[2]), point[0], point[1]);
            if (Theme.fastMode) {
                break;
            }
        }
    }

    public void queueBubbles(int amt) {
        pending += amt;
    }

    public boolean popBubble() {
        if (bubbles.size() > 0) {
            // Index 0 is the oldest bubble, which has risen furthest.
            Point p = (Point) bubbles.elementAt(0);
            bubbles.removeElementAt(0);

            // burst the bubble into drops around its position
            for (int i = 0; i < 13; i++) {
                // x lands between p.x and p.x + 13, and y between about p.y - 2 and p.y + 8,
                // scattering the drops over the bubble.
                int rx = (int) (13 + p.x - 13 * Math.random());
                int ry = (int) (8 + p.y - 10 * Math.random());
                int pos = (int) (Math.random() * 4);
                int sz = 1 + (int) (Math.random() * 3);

                drops.addElement(new int[]{rx, ry, pos, sz});
                if (Theme.fastMode) {
                    break;
                }
            }

            // true tells the caller a bubble was consumed; false means none was on screen.
            return true;
        } else {
            return false;
        }
    }
}
