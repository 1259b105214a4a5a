/*
 * ViewManager owns the shared display node sized to the component and tracks which game view is
 * current. It swaps views by moving their layers on and off the display. It forwards messages to
 * the current view, and sends non-input messages to the other registered views. Subclasses can
 * replace the display and the canvas type by overriding the two factory methods.
 */
package com.weltaria.ui;

import com.lanvitec.ColorPalette;
import com.lanvitec.IndexedBitmap;
import com.lanvitec.LayoutNode;

import java.awt.Rectangle;
import java.util.Vector;

public class ViewManager implements Receiver
{
    protected GameComponent component;
    protected Rectangle bounds;
    protected LayoutNode display;
    private GameView currentView;
    private Vector views;
    private ColorPalette renderFactory;
    private MainFrame scene;

    /**
     * The bounds are fixed from the component's size at construction. createDisplay is overridable
     * and runs before subclass field initialisers.
     */
    public ViewManager(GameComponent component, ColorPalette factory) {
        this.component = component;
        views = new Vector();
        bounds = new Rectangle(0, 0, component.getSize().width,
                component.getSize().height);
        createDisplay(bounds.width, bounds.height, factory);
    }
   
    protected void createDisplay(int width, int height, ColorPalette factory) {
        display = new LayoutNode(width, height, factory, 0xFFFFFF);
        renderFactory = factory;
    }
    
    public GameComponent getComponent() { return component; }
    
    public MainFrame getScene() { return scene; }
    
    public Rectangle getBounds() { return bounds; }
    
    public LayoutNode getDisplay() { return display; }
    
    public ColorPalette getRenderTarget() { return display.getCanvas().getPalette(); }
    
    public void removeView(GameView view) {
        views.removeElement(view);
    }
    
    /**
     * The outgoing view is deactivated and its layers removed before the new view's layers are
     * added. Passing the current view again removes and re-adds its layers, which recreates its
     * overlay. A null view fails at addLayers.
     */
    public void setCurrentView(GameView view) {
        if (currentView != null) {
            currentView.onDeactivate();
            currentView.removeLayers();
        }
        currentView = view;
        currentView.addLayers();
        currentView.onActivate();
    }
   
    /**
     * Key and mouse messages reach only the current view. Other messages go first to the other
     * views, in vector order, then to the current view. A current view must have been set before
     * any message arrives.
     */
    public void receive(Message message) {
        int i = 0;
        while (i < views.size()) {
            GameView view = (GameView)views.elementAt(i);
            if (view != currentView && !(message instanceof KeyMessage) &&
                    !(message instanceof MouseMessage))
                view.receive(message);
            i = i + 1;
        }
        currentView.receive(message);
    }
    
    public boolean isCurrentView(GameView view) {
        return currentView == view;
    }
    
    public GameView getCurrentView() { return currentView; }
    
    public IndexedBitmap createCanvas(int width, int height) {
        return new IndexedBitmap(width, height, renderFactory);
    }
}
