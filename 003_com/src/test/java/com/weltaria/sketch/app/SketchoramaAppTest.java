package com.weltaria.sketch.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.engine.archive.ExtendedArchiveReader;
import com.lanvitec.ColorPalette;
import com.weltaria.app.AboutDialog;
import com.weltaria.app.LoginFrame;

import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/**
 * The program's own start: the login window opens with its menu bar, then the
 * start-up gate (hidden system-property check) stops the start.
 */
public class SketchoramaAppTest {

    @After
    public void closeWindows() {
        for (Frame frame : Frame.getFrames()) {
            frame.dispose();
        }
    }

    @Test
    public void startShowsLoginWindowThenGateStops() throws Exception {
        SketchoramaApp app = new SketchoramaApp();
        app.start();

        List<LoginFrame> shown = new ArrayList<LoginFrame>();
        for (Frame frame : Frame.getFrames()) {
            if (frame instanceof LoginFrame && frame.isShowing()) {
                shown.add((LoginFrame) frame);
            }
        }
        assertEquals(1, shown.size());
        assertTrue(shown.get(0).getJMenuBar().getMenuCount() > 0);
        // the gate returned before the settings are read
        assertNull(app.getPrefs());
    }

    /**
     * The archive step behind the gate: a missing archive file shows the error window and the step returns; an
     * archive cut off after its header fails (compressed: at once, plain: while its entries are read), and so does
     * one whose palette has no palette depth; an 8-bit palette keeps a transparent index above 127.
     */
    @Test
    public void archiveMissingOrCutOffAndPaletteIndex() throws Exception {
        SketchoramaApp app = new SketchoramaApp();
        app.start();
        assertNull(app.openReader());
        assertNotNull(BehindGate.shown(AboutDialog.class));

        try {
            new ExtendedArchiveReader(new ByteArrayInputStream(new byte[] {'P', 'o', 'g', 'R', 1, 1})).start();
            fail();
        } catch (IOException e) {
            // the compressed part cannot be read
        }
        ExtendedArchiveReader plain = new ExtendedArchiveReader(new ByteArrayInputStream(new byte[] {'P', 'o', 'g', 'R', 1, 0, 0, 1, 0, 10, 0, 0, 0, 0, 0, 1}));
        plain.start();
        BehindGate.waitFor(() -> plain.isFailed() || plain.isFinished());
        assertTrue(plain.isFailed());
        ExtendedArchiveReader badPalette = new ExtendedArchiveReader(new ByteArrayInputStream(new byte[] {'P', 'o', 'g', 'R', 1, 0, 0, 1, 0, 1, -1, -3, 0, 0, 0, 2, 3, 0}));
        badPalette.start();
        BehindGate.waitFor(() -> badPalette.isFailed() || badPalette.isFinished());
        assertTrue(badPalette.isFailed());

        byte[] palette = new byte[2 + 256 * 3];
        palette[0] = 8;
        palette[1] = (byte) 200;
        assertEquals(200, ColorPalette.readFrom(new ByteArrayInputStream(palette)).getTransparentIndex());
    }
}
