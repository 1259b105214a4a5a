/*
 * Runs a fixed 640x480 Swing game canvas on its own thread. On its first run the thread loads
 * resources, builds the view manager and root view, and wraps the display's pixel buffer as an
 * animated image source. AWT input callbacks, and callers of postEvent or postEventDelayed, queue
 * messages, which the thread then takes one at a time. Each goes to its target's receive, and the
 * canvas repaints when the display is dirty. The queues are guarded by the component's monitor.
 * Call initScreen before startScreen; stop clears running and wakes the thread so it ends.
 */
package com.weltaria.ui;

import com.engine.archive.ArchiveReader;
import com.lanvitec.DirtyRegions;
import com.lanvitec.LayoutNode;
import com.lanvitec.PixelBitmap;
import com.lanvitec.scene.RenderState;
import com.lanvitec.Renderer;
import com.weltaria.app.MainController;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.MemoryImageSource;
import java.util.Vector;

import javax.swing.JComponent;

public abstract class GameComponent extends JComponent
        implements Runnable, Receiver, MouseListener, MouseMotionListener,
        KeyListener
{
    protected MainController app;
    private boolean running;
    /**
     * Stays false until run has built the view and image. Until then paintFrame only fills grey.
     */
    private boolean initialized;
    private Thread thread;
    private ViewManager view;
    protected LayoutNode display;
    private Image offscreenImage;
    private MemoryImageSource imageSource;
    /**
     * Messages ready for dispatch, taken first-in first-out.
     */
    private Vector eventQueue;
    /**
     * ScheduledEvents kept sorted by due time, earliest first, so only the head needs checking.
     */
    private Vector scheduledQueue;
    private boolean needsFullRedraw;
    private SoundBank soundManager;
    /**
     * Other view managers whose dirty displays get repainted after every event.
     */
    private Vector views = new Vector();
    
    public GameComponent(MainController app) {
        this.app = app;
        eventQueue = new Vector();
        scheduledQueue = new Vector();
    }
    
    public MainController getApp() { return app; }
    
    public boolean isLocal() {
        return true;
    }

    public byte getFrameSkip() {
        return 1;
    }

    public RenderState createRenderState() {
        return new Renderer();
    }
    
    public void initScreen() {
        // Clearing the flag makes the next run rebuild resources and views.
        initialized = false;
        setup();
        soundManager = createSoundManager();
    }
    
    protected abstract void setup();
    
    public void startScreen() {
        // Set before the thread starts; otherwise run's loop could see false and exit at once.
        running = true;
        thread = new Thread(this);
        thread.setName(xorDecode(""));
        thread.start();
    }
    
    public void stop() {
        running = false;
        // wakes the game thread waiting for an event, so that it ends
        synchronized (this) {
            notifyAll();
        }
        if (soundManager != null) soundManager.stopAll();
    }
    
    public void run() {
        if (!initialized) {
            // Resources load before the view manager and root view are built. Repaint stays off on
            // the display because this thread decides when to repaint.
            loadResources(app.getReader());
            view = new BasicViewManager(this);
            display = view.getDisplay();
            display.setRepaintEnabled(false);
            GameView currentView = createRootView(view);
            view.setCurrentView(currentView);
            imageSource = ((PixelBitmap)display.getCanvas()).toImageSource();
            // Animated mode lets later newPixels calls push changed pixels into offscreenImage
            // without making a new image.
            imageSource.setAnimated(true);
            offscreenImage = createImage(imageSource);

            // Set only after the image exists, so paintFrame never draws a half-built state.
            initialized = true;
            repaint();
        }
        while (running) {
            Message next = takeNextEvent();
            // Exceptions from a handler are printed and swallowed, so one failing message does not
            // end the game thread.
            try {
                dispatchEvent(next);
            } catch (Exception e) {
                System.out.println();
                System.out.println(xorDecode(""));
                e.printStackTrace();
            }
            // Repaint is requested only when the event changed the display; otherwise the frame is
            // left alone.
            if (display.isDirty())
                repaint();
            int i = 0;
            while (i < views.size()) {
                ViewManager otherView = (ViewManager)views.elementAt(i);
                if (otherView.getDisplay().isDirty())
                    otherView.getScene().repaintCanvas();
                i = i + 1;
            }
        }
    }
    
    public synchronized void postEvent(Message event) {
        eventQueue.addElement(event);
        // Wakes takeNextEvent if it is waiting.
        notifyAll();
    }
    
    /**
     * Inserts before the first entry due strictly later, so equal due times keep posting order.
     * With entries due at 100 and 200, a new one at 150 goes at index 1, and another at 200 goes
     * after the existing 200.
     */
    public synchronized void postEventDelayed(Message event, long delay) {
        long now = System.currentTimeMillis();
        long time = now + delay;
        int i = 0;
        while (i < scheduledQueue.size()) {
            if (time < ScheduledEvent.getTime(
                    (ScheduledEvent)scheduledQueue.elementAt(i))) {
                scheduledQueue.insertElementAt(
                        new ScheduledEvent(this, event, time), i);
                notifyAll();
                return;
            }
            i = i + 1;
        }
        scheduledQueue.addElement(new ScheduledEvent(this, event, time));
        notifyAll();
    }
    
    private synchronized Message takeNextEvent() {
        // Due scheduled events move to the ready queue first, so a timer that has fallen due goes
        // out the same way as a posted message.
        while (running) {
            moveDueEvents();
            if (eventQueue.size() != 0) {
                Message event = (Message)eventQueue.elementAt(0);
                eventQueue.removeElementAt(0);
                return event;
            }
            try {
                // Waits until the next scheduled event is due, or 10 s if none is scheduled;
                // postEvent and stop wake it early. A delay of 0 skips the wait and loops straight
                // back.
                long delay = nextDelay();
                if (delay > 0L)
                    wait(delay);
            } catch (InterruptedException ignored) { }
        }
        // Returned only after stop, and dispatchEvent ignores it.
        return null;
    }
    
    /**
     * Runs with the caller's lock held, so postEvent's lock is reentrant here. Because the queue
     * is sorted, it stops at the first entry not yet due.
     */
    private void moveDueEvents() {
        long now = System.currentTimeMillis();
        while (scheduledQueue.size() > 0) {
            ScheduledEvent se =
                    (ScheduledEvent)scheduledQueue.elementAt(0);
            if(ScheduledEvent.getTime(se) > now)
                return;
            scheduledQueue.removeElementAt(0);
            postEvent(ScheduledEvent.getEvent(se));
        }
    }
    
    /**
     * Example: an entry due at 1500 when the time is 1200 gives 300. An overdue entry gives 0,
     * never a negative value.
     */
    private long nextDelay() {
        if (scheduledQueue.size() == 0)
            return 10000L;
        ScheduledEvent se = (ScheduledEvent)scheduledQueue.elementAt(0);
        long delay = ScheduledEvent.getTime(se) -
                System.currentTimeMillis();
        if (delay < 0)
            delay = 0;
        return delay;
    }
    
    /**
     * Holding the monitor during receive means paintFrame and posting threads wait until the
     * handler returns. Messages without a target are dropped.
     */
    private synchronized void dispatchEvent(Message event) {
        if (event == null)
            return;
        if (event.getTarget() == null) {
            return;
        }
        event.getTarget().receive(event);
    }
    
    public void mouseClicked(MouseEvent e) {
        // Every mouse callback wraps the event as a MouseMessage for the view manager and queues
        // it, so handlers run on the game thread, not the AWT thread.
        postEvent(new MouseMessage(view, e));
    }
   
    public void mousePressed(MouseEvent e) {
        postEvent(new MouseMessage(view, e));
    }
   
    public void mouseReleased(MouseEvent e) {
        postEvent(new MouseMessage(view, e));
    }
        
    public void mouseEntered(MouseEvent e) {
        postEvent(new MouseMessage(view, e));
    }
      
    public void mouseExited(MouseEvent e) {
        postEvent(new MouseMessage(view, e));
    }
    
    public void mouseDragged(MouseEvent e) {
        postEvent(new MouseMessage(view, e));
    }
        
    public void mouseMoved(MouseEvent e) {
        postEvent(new MouseMessage(view, e));
    }
    
    public void keyTyped(KeyEvent e) {
        // Key events with the Meta modifier are dropped; the others are queued like mouse events.
        if ((e.getModifiers() & InputEvent.META_MASK) != 0)
            return;
        postEvent(new KeyMessage(view, e));
    }
    
    public void keyPressed(KeyEvent e) {
        if ((e.getModifiers() & InputEvent.META_MASK) != 0)
            return;
        postEvent(new KeyMessage(view, e));
    }
   
    public void keyReleased(KeyEvent e) {
        if ((e.getModifiers() & InputEvent.META_MASK) != 0)
            return;
        postEvent(new KeyMessage(view, e));
    }
    
    public void receive(Message message) { }
    
    protected abstract void loadResources(ArchiveReader context);
    
    protected abstract GameView createRootView(ViewManager viewManager);
    
    protected abstract SoundBank createSoundManager();
    
    protected void paintComponent(Graphics graph) {
        paintFrame(graph, false);
    }
    
    /**
     * Synchronized with dispatchEvent, so the pixel buffer is never copied out while a handler is
     * changing it.
     */
    private synchronized void paintFrame(Graphics graph, boolean forceDisplayUpdate) {
        if (graph == null) {
            logMessage(xorDecode(""));
            return;
        }
        if (!initialized) {
            graph.setColor(new Color(0xC6C6C6));
            graph.fillRect(0, 0, 640, 480);
            return;
        }
        // refresh brings the display's pixels and its dirty-region list up to date before they are
        // read.
        display.refresh();
        DirtyRegions dirty = display.getClipRegions();
        // A forced or full redraw resends every pixel; otherwise only the dirty rectangles are
        // sent to the image.
        if (forceDisplayUpdate || needsFullRedraw) {
            imageSource.newPixels();
        }
        else {
            Vector regions = dirty.getRegions();
            int j = 0;
            while (j < regions.size()) {
                Rectangle rect = (Rectangle)regions.elementAt(j);
                imageSource.newPixels(rect.x, rect.y, rect.width,
                        rect.height);
                j = j + 1;
            }
        }
        graph.drawImage(offscreenImage, 0, 0, this);
        // With a full redraw flagged, outlines each dirty region in red over the frame.
        if (needsFullRedraw) {
            graph.setColor(Color.red);
            Vector regions = dirty.getRegions();
            int j = 0;
            while (j < regions.size()) {
                Rectangle rect = (Rectangle)regions.elementAt(j);
                graph.drawRect(rect.x, rect.y, rect.width, rect.height);
                j = j + 1;
            }
        }
    }
    
    public boolean imageUpdate(Image image, int infoflags, int x, int y, int width, int height) {
        // Returning true tells AWT to keep sending updates for the image.
        return true;
    }
    
    private void logMessage(String message) {
        System.out.println(xorDecode("") + message);
    }
    
    public void logFlag(boolean flag) {
        System.out.println(xorDecode("") + flag);
    }

    public String getTitle() {
        return "";
    }

    public void playSound(int id) {
        if (soundManager != null) soundManager.playClip(id);
    }
    
    public SoundBank getSoundManager() { return soundManager; }
    
    public Dimension getPreferredSize() {
        // Preferred, minimum and maximum sizes are all 640x480, matching the fixed canvas and
        // backdrop.
        return new Dimension(640, 480);
    }

    public Dimension getMinimumSize() {
        return new Dimension(640, 480);
    }

    public Dimension getMaximumSize() {
        return new Dimension(640, 480);
    }    

    // Decodes a string masked with a repeating five-character XOR key.
    private static String xorDecode(final String text) {
        final char[] chars = text.toCharArray();
        final int length = chars.length;
        int i = 0;
        if (i < length) do {
            int key;
            // Each character is XORed with one of five key values chosen by its index mod 5.
            // Applying the method twice gives back the input.
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 57;
                    break;
                case 2:
                    key = 66;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 75;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        } while (i < length);
        return new String(chars);
    }
}
