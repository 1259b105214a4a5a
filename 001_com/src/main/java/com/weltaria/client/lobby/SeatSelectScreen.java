package com.weltaria.client.lobby;

import com.engine.graphics.Raster;
import com.weltaria.client.Context;
import com.weltaria.client.PlatformBridge;
import com.weltaria.client.Screen;
import com.weltaria.client.SelectEvent;
import com.weltaria.client.SelectionListener;
import com.weltaria.client.message.SitAction;
import com.weltaria.ui.text.ControlFlags;

public abstract class SeatSelectScreen extends Screen
    implements SelectionListener
{

    public SeatSelectScreen(Context context, WidgetFactory widgetfactory, TableScreen tableform)
    {
        super(context);
        game = (PlatformBridge)getApp();
        parentScreen = tableform;
        widgets = widgetfactory;
        joinButton = createJoinButton(widgets);
        joinButton.setEnabled(true);
        joinButton.addListener(this);
        add(joinButton);
        if(!game.isRestricted())
        {
            standButton = widgetfactory.createStandButton();
            standButton.addListener(this);
            add(standButton);
        }
        if(((PlatformBridge)context.getApp()).canSpectate())
        {
            spectateButton = widgetfactory.createSpectateButton();
            spectateButton.addListener(this);
            add(spectateButton);
        }
    }

    protected void paint(Raster bufferedimage)
    {
        bufferedimage.setColor(0);
        bufferedimage.fillRect(20, 150, 600, 301);
        bufferedimage.setColor(0x9999ff);
        bufferedimage.fillRect(21, 151, 598, 299);
    }

    protected void closeToTable()
    {
        getContext().showScreen(parentScreen);
    }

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
