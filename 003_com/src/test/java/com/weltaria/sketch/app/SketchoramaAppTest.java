package com.weltaria.sketch.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.weltaria.app.LoginFrame;

import java.awt.Frame;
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
}
