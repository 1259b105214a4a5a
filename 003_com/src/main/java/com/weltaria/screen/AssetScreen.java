/*
 * Base for a game-table screen working on one channel. An echoed LeaveTable returns to the game
 * list, and AvatarData replies fill the game's shared picture store. findImage and loadImage keep
 * at most one AvatarRequest in flight, queueing further names in pendingNames and requesting the
 * next only after the previous reply is handled. Each reply is matched to the head of the queue by
 * position, not by name, so replies must arrive in request order. Subclasses get each arrived
 * picture through onImageLoaded.
 */
package com.weltaria.screen;

import com.weltaria.a.net.AvatarData;
import com.weltaria.a.net.AvatarRequest;
import com.weltaria.a.net.LeaveTable;
import com.weltaria.ui.BaseScreen;
import com.weltaria.ui.DataMessage;
import com.weltaria.ui.EventHandler;
import com.weltaria.ui.GameView;
import com.weltaria.ui.Message;
import com.weltaria.ui.ViewManager;
import app.client.ChannelHandle;
import com.lanvitec.IndexedBitmap;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.util.Vector;

/**
 * Base of the game-table screen: its channel, leaving the table, and the
 * players' pictures fetched from the server and kept by the game.
 */
public abstract class AssetScreen extends GameView implements EventHandler
{
    private GameListScreen parentScreen;
    private ChannelHandle messenger;
    private boolean loaded;
    /**
     * Names asked for but not yet received. The head is the one currently requested.
     */
    private Vector pendingNames = new Vector();


    public AssetScreen(ViewManager viewManager, GameListScreen parentScreen, ChannelHandle messenger, String name)
    {
        super(viewManager);
        this.parentScreen = parentScreen;
        this.messenger = messenger;
    }


    public ChannelHandle getMessenger()
    {
        return messenger;
    }


    /**
     * Asks the server to leave the table; its echo returns to the game list.
     */
    public void requestLoad()
    {
        messenger.send(new LeaveTable());
    }


    public void receive(Message msg)
    {
        if (msg instanceof DataMessage)
        {
            Object data = ((DataMessage)msg).getData();
            if (data instanceof LeaveTable)
            {
                ((BaseScreen)getComponent()).removeListener(this, messenger.getId());
                getViewManager().setCurrentView(parentScreen);
            }
            if (data instanceof AvatarData)
            {
                loadImage((AvatarData)data);
            }
        }
        // Every message, handled or not, is also passed to the superclass.
        super.receive(msg);
    }


    /**
     * @return the picture if the game has it, else null: it is asked for and
     * handed to onImageLoaded when it comes
     */
    public IndexedBitmap findImage(String imageName)
    {
        IndexedBitmap image = ((BaseScreen)getComponent()).getImage(imageName);
        if (image != null)
        {
            return image;
        }
        // A request goes out only when nothing is pending. For example, asking for "a" then "b"
        // sends only "a" and leaves ["a","b"]; when "a" arrives, "b" is requested.
        if (pendingNames.size() == 0)
        {
            messenger.send(new AvatarRequest(imageName));
        }
        // A name asked for again before its picture arrives is queued again.
        pendingNames.addElement(imageName);
        return null;
    }


    private void loadImage(AvatarData avatar)
    {
        // Drops the head on the assumption that this reply answers it.
        pendingNames.removeElementAt(0);
        Image image = Toolkit.getDefaultToolkit().createImage(avatar.getData());
        MediaTracker tracker = new MediaTracker(getComponent());
        tracker.addImage(image, 0);
        IndexedBitmap bitmap;
        try
        {
            // Blocks until the image data has been decoded, so the bitmap gets complete pixels.
            tracker.waitForAll();
            bitmap = getComponent().createRenderState().createBitmap(image, 32, null);
        }
        catch (InterruptedException e)
        {
            // Restores the interrupt flag. In that case nothing is stored or passed on.
            Thread.currentThread().interrupt();
            return;
        }
        ((BaseScreen)getComponent()).putImage(avatar.getName(), bitmap);
        onImageLoaded(avatar.getName(), bitmap);
        if (pendingNames.size() != 0)
        {
            messenger.send(new AvatarRequest((String)pendingNames.elementAt(0)));
        }
    }


    protected abstract void onImageLoaded(String imageName, IndexedBitmap image);

    protected void markLoaded()
    {
        loaded = true;
    }

    protected boolean isLoaded()
    {
        return loaded;
    }
}
