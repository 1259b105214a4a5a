/*
 * Feeds mouse messages straight into a DrawingPanel built from BehindGate's archive, with no
 * network. It checks the strokes the panel commits for sending against all the strokes it draws.
 */
package com.weltaria.sketch.game;

import static org.junit.Assert.assertEquals;

import com.weltaria.sketch.app.BehindGate;
import com.weltaria.sketch.model.Stroke;
import com.weltaria.ui.MouseMessage;

import java.awt.Canvas;
import java.awt.event.MouseEvent;

import org.junit.Test;

/**
 * The strokes a drawer sends: a drag is committed piece by piece (each tick the piece since the last point, the
 * release the rest) until the batch is taken; strokes from the network are drawn but not sent back.
 */
public class DrawingPanelTest {

    private final Canvas source = new Canvas();

    /**
     * Wraps an AWT mouse event with a click count of 1 from a throwaway canvas; only the event id
     * and the position vary.
     */
    private MouseMessage mouse(int id, int x, int y) {
        return new MouseMessage(null, new MouseEvent(source, id, 0, 0, x, y, 1, false));
    }

    /**
     * Compares all five fields as one string, so a failure shows every coordinate and the colour
     * at once.
     */
    private static void assertStroke(int x1, int y1, int x2, int y2, int colour, Object stroke) {
        Stroke s = (Stroke) stroke;
        assertEquals(x1 + "," + y1 + "," + x2 + "," + y2 + "," + colour, s.originX + "," + s.originY + "," + s.endX + "," + s.endY + "," + s.color);
    }

    @Test
    public void dragCommittedInPiecesUntilTaken() throws Exception {
        DrawingPanel panel = new DrawingPanel(new SketchAssets(BehindGate.archive()), null);
        panel.setDrawingEnabled(true);
        // The first press at (439, 66) is expected to pick colour 2, as the committed strokes
        // show, since 13 + 24 * 2 + 5 is 66.
        panel.receive(mouse(MouseEvent.MOUSE_PRESSED, 439, 13 + 24 * 2 + 5));
        panel.receive(mouse(MouseEvent.MOUSE_PRESSED, 100, 100));
        panel.receive(mouse(MouseEvent.MOUSE_DRAGGED, 120, 130));
        // This commits the piece from the press at (100, 100) to the last drag at (120, 130). The
        // release then commits from (120, 130) to (160, 150), skipping the drag point (150, 140).
        panel.continueStroke();
        panel.receive(mouse(MouseEvent.MOUSE_DRAGGED, 150, 140));
        panel.receive(mouse(MouseEvent.MOUSE_RELEASED, 160, 150));
        panel.continueStroke();
        // A stroke added with false is drawn but not committed, so strokes holds 3 while only 2
        // are committed.
        panel.addStroke(1, 2, 3, 4, 5, false);

        assertEquals(2, panel.getCommittedStrokes().size());
        assertStroke(100, 100, 120, 130, 2, panel.getCommittedStrokes().get(0));
        assertStroke(120, 130, 160, 150, 2, panel.getCommittedStrokes().get(1));
        assertEquals(3, panel.strokes.size());
        panel.clearCommittedStrokes();
        assertEquals(0, panel.getCommittedStrokes().size());

        // After this five-argument call with -1 everywhere, strokes must hold exactly one stroke,
        // so none of the earlier three remain.
        panel.addStroke(-1, -1, -1, -1, false);
        assertEquals(1, panel.strokes.size());
    }
}
