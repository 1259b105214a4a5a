/*
 * Shows a framed box where the player confirms a seat and bet, then returns to the table list
 * screen passed to the constructor. Subclasses supply the join button and the seat and bet values.
 * Pressing join sends a SitAction built from those values and applies the same values locally
 * through the platform bridge. Optional stand and spectate buttons forward to the bridge.
 */
package com.weltaria.client.lobby;

import com.engine.graphics.Raster;
import com.weltaria.engine.AppContext;
import com.weltaria.ui.PlatformBridge;
import com.weltaria.client.Screen;
import com.weltaria.ui.SelectEvent;
import com.weltaria.ui.SelectionListener;
import com.weltaria.client.message.SitAction;
import com.weltaria.ui.text.ControlFlags;

public abstract class SeatSelectScreen extends Screen
    implements SelectionListener
{

    /**
     * The stand button exists only when the bridge is not restricted, and the spectate button only
     * when the app allows spectating. Otherwise those fields stay null, and onButton must not
     * assume they exist.
     */
    public SeatSelectScreen(AppContext context, WidgetFactory widgetfactory, TableScreen lobby)
    {
        super(context);
        game = getContext();
        parentScreen = lobby;
        widgets = widgetfactory;
        joinButton = createJoinButton(widgets);
        joinButton.setEnabled(true);
        joinButton.addSelectionListener(this);
        add(joinButton);
        if(!game.isRestricted())
        {
            standButton = widgetfactory.createStandButton();
            standButton.addSelectionListener(this);
            add(standButton);
        }
        if(context.getApp().canSpectate())
        {
            spectateButton = widgetfactory.createSpectateButton();
            spectateButton.addSelectionListener(this);
            add(spectateButton);
        }
    }

    /**
     * Fills a black 600x301 block at (20,150), then a light blue 598x299 block one pixel inside
     * it, which leaves a one-pixel black border.
     */
    protected void paint(Raster raster)
    {
        raster.setColor(0);
        raster.fillRect(20, 150, 600, 301);
        raster.setColor(0x9999ff);
        raster.fillRect(21, 151, 598, 299);
    }

    protected void closeToTable()
    {
        getApp().showScreen(parentScreen);
    }

    /**
     * On join, getSeat and getBet are each called twice: once for the outgoing SitAction and once
     * for the local apply. Subclasses must return the same values on both calls, or the server and
     * the client will disagree. The restricted check guards the stand branch, because standButton
     * is null when the bridge is restricted.
     */
    public void onButton(SelectEvent selectevent)
    {
        if(selectevent.getSource() == joinButton)
        {
            game.connection().send(new SitAction(getSeat(), getBet()));
            game.applySitAction(getBet(), getSeat());
            closeToTable();
            return;
        }
        if(!game.isRestricted() && selectevent.getSource() == standButton)
            game.stand();
        else
        if(selectevent.getSource() == spectateButton)
            game.spectate();
    }

    protected abstract ControlFlags createJoinButton(WidgetFactory widgetfactory);

    protected abstract int getBet();

    protected abstract int getSeat();

    private PlatformBridge game;
    private WidgetFactory widgets;
    private TableScreen parentScreen;
    private ControlFlags joinButton;
    private ControlFlags standButton;
    private ControlFlags spectateButton;
}
