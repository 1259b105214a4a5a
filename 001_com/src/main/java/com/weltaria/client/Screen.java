/*
 * Base for a 640x480 screen that holds the screen manager and a widget panel rooted at it. show
 * has the subclass paint a fresh background raster, wraps it in a sprite and adds it to the
 * display together with the panel's region. hide removes those same two objects, so it must follow
 * show on the same display. Key and mouse events go to the widgets; other events are dropped.
 */
package com.weltaria.client;

import com.engine.graphics.Container;
import com.engine.graphics.Raster;
import com.engine.graphics.Sprite;
import com.weltaria.engine.AppContext;
import com.weltaria.ui.InputEvent;
import com.weltaria.ui.KeyInput;
import com.weltaria.ui.MouseInput;
import com.weltaria.ui.PlatformBridge;
import com.weltaria.ui.Receiver;
import com.weltaria.ui.Widget;
import com.weltaria.ui.WidgetPanel;

import java.awt.Rectangle;

public abstract class Screen implements Receiver
{
    private AppContext app;
    private WidgetPanel widgets;
    private Sprite background;

    public Screen(AppContext context)
    {
        app = context;
        // The panel covers the same 640x480 area that the background is painted at.
        widgets = new WidgetPanel(new Rectangle(0, 0, 640, 480), 0);
        widgets.setRoot(context);
    }

    // The screen manager.
    public AppContext getApp()
    {
        return app;
    }

    // The game view.
    public PlatformBridge getContext()
    {
        return app.getApp();
    }

    public void add(Widget widget)
    {
        widgets.add(widget);
    }

    public void onEnter()
    {
    }

    public boolean isActive()
    {
        // True only while the manager's current screen is this very instance.
        return app.currentScreen() == this;
    }

    public void handleEvent(InputEvent inputevent)
    {
        if(inputevent instanceof KeyInput || inputevent instanceof MouseInput)
            widgets.handleEvent(inputevent);
    }

    // Paints the background of the screen, once each time it is shown.
    protected abstract void paint(Raster raster);

    public void show(Container display)
    {
        Raster raster = new Raster(640, 480, null);
        paint(raster);
        // The sprite is kept in a field so that hide removes the same instance.
        background = new Sprite(raster, 0, 0, -2);
        display.add(background);
        display.add(widgets.getRegion());
    }

    public void hide(Container display)
    {
        display.remove(background);
        display.remove(widgets.getRegion());
    }
}
