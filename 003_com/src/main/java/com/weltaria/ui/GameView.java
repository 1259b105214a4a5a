/*
 * GameView is one screen of the UI, built from layered scene groups. The view manager adds or
 * removes those layers on the shared display when the view becomes current or stops being current.
 * Messages arrive through receive and are routed by type. Key messages walk the widget tree under
 * the currently active container. Mouse messages are hit-tested against the display and then drive
 * per-widget pressed and hovered flags. Any other message goes to the listeners vector.
 */
package com.weltaria.ui;

import com.lanvitec.GroupNode;
import com.lanvitec.ImageNode;
import com.lanvitec.IndexedBitmap;
import com.lanvitec.SceneNode;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class GameView implements Receiver
{
    private ViewManager viewManager;
    protected GroupNode frontLayer;
    protected GroupNode backLayer;
    private GroupNode baseLayer;
    private SceneNode overlay;
    private Vector listeners;
    private Lifecycle focusOwner;
    private WidgetContainer currentRoot;
    private WidgetContainer rootGroup;
    
    /**
     * Depths order the layers: front 1, root group 0, back -1, and the overlay -2 once addLayers
     * runs. The base layer is the root container's own region, so widgets added to the root group
     * appear in it. Input starts out routed through the root group until updateCurrentRoot finds
     * an open container.
     */
    public GameView(ViewManager viewManager) {
        this.viewManager = viewManager;
        frontLayer = new GroupNode(viewManager.getBounds(), 1);
        backLayer = new GroupNode(viewManager.getBounds(), -1);
        rootGroup = new WidgetContainer(viewManager.getBounds(), 0);
        baseLayer = (GroupNode)rootGroup.getRegion();
        rootGroup.setParent(this);
        currentRoot = rootGroup;
        listeners = new Vector();
    }

    public ViewManager getViewManager() {
        return viewManager;
    }
    
    public GameComponent getComponent() {
        return viewManager.getComponent();
    }

    /**
     * A new overlay canvas is created and cleared on every call. removeLayers depends on this call
     * having set the overlay.
     */
    void addLayers() {
        viewManager.getDisplay().addChild(frontLayer);
        viewManager.getDisplay().addChild(backLayer);
        viewManager.getDisplay().addChild(baseLayer);
        overlay = createOverlay(viewManager.getBounds(), -2);
        viewManager.getDisplay().addChild(overlay);
    }
    
    void removeLayers() {
        viewManager.getDisplay().markRemoved(frontLayer);
        viewManager.getDisplay().markRemoved(backLayer);
        viewManager.getDisplay().markRemoved(baseLayer);
        viewManager.getDisplay().markRemoved(overlay);
    }

    /**
     * The previous owner is deactivated before the new one is activated. The state must not be
     * null, because activate is called on it unconditionally.
     */
    void setFocus(Lifecycle state) {
        if (focusOwner != null) {
            focusOwner.deactivate();
        }
        focusOwner = state;
        focusOwner.activate();
    }

    public boolean isCurrent() {
        return viewManager.isCurrentView(this);
    }
    
    protected SceneNode createOverlay(Rectangle bounds, int depth) {
        IndexedBitmap canvas = viewManager.createCanvas(bounds.width,
                bounds.height);
        
        clearCanvas(canvas);
        return new ImageNode(canvas, 0, 0, depth);
    }
    
    protected void clearCanvas(IndexedBitmap canvas) {
        canvas.setColor(0xFFFFFF);
        canvas.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());
    }
    
    public void onActivate() { }

    public void onDeactivate() { }

    public void addHandler(Widget listener) { rootGroup.addChild(listener); }

    /**
     * Picks the first open container in depth-first child order under the base layer. If none is
     * open, it falls back to the root group.
     */
    void updateCurrentRoot() {
        currentRoot = findActiveGroup(baseLayer.getChildren());
        if (currentRoot == null)
            currentRoot = rootGroup;
    }
    
    /**
     * Each group node is checked itself before its children, so an open outer container wins over
     * any open container nested inside it. Containers whose node or any ancestor is marked removed
     * are skipped, and non-group nodes are ignored.
     */
    private WidgetContainer findActiveGroup(Vector list) {
        int i = 0;
        while (i < list.size()) {
            SceneNode node = (SceneNode)list.elementAt(i);
            if (node instanceof GroupNode) {
                if (node.getUserData() instanceof WidgetContainer &&
                        ((WidgetContainer)node.getUserData()).isOpen() &&
                        !node.isRemovedInAncestry())
                    return (WidgetContainer)node.getUserData();
                WidgetContainer group =
                        findActiveGroup(((GroupNode)node).getChildren());
                if (group != null)
                    return group;
            }
            i = i + 1;
        }
        return null;
    }
    
    public void receive(Message message) {
        if (message instanceof KeyMessage) {
            dispatchToHandlers(message, currentRoot.getChildren());
            return;
        }
        if (message instanceof MouseMessage) {
            MouseMessage mouseMessage = (MouseMessage)message;
            int x = mouseMessage.getEvent().getX();
            int y = mouseMessage.getEvent().getY();
            // The hit list holds scene nodes, so it is mapped to their user data, the widgets.
            // This lets dispatchMouse test widgets with contains.
            Vector hitTarget = viewManager.getDisplay().hitTest(
                    new Point(x, y));
            
            Vector newHitList = new Vector();
            int i = 0;
            while (i < hitTarget.size()) {
                newHitList.addElement(((SceneNode)hitTarget.elementAt(
                        i)).getUserData());
                i = i + 1;
            }
            dispatchMouse(currentRoot.getChildren(), mouseMessage,
                    newHitList);
            return;
        }
        int j = 0;
        while (j < listeners.size()) {
            ((Widget)listeners.elementAt(j)).receive(message);
            j = j + 1;
        }
    }
    
    /**
     * A container's children are visited before the container itself is considered. This recursion
     * happens even when the container is inactive or not interactive. A widget receives the
     * message only if it is interactive and active. A Lifecycle widget additionally receives it
     * only while it is the focus owner.
     */
    private void dispatchToHandlers(Message message, Vector list) {
        int i = 0;
        while (i < list.size()) {
            Widget listener = (Widget)list.elementAt(i);
            if (listener instanceof WidgetContainer)
                dispatchToHandlers(message,
                        ((WidgetContainer)listener).getChildren());
            if (listener.isInteractive() && listener.isActive()) {
                if (!(listener instanceof Lifecycle))
                    listener.receive(message);
                else {
                    if (listener == focusOwner)
                        listener.receive(message);
                }
            }
            i = i + 1;
        }
    }
    
    /**
     * Unlike key dispatch, an inactive container hides its whole subtree. Only highlighted widgets
     * receive events. Coordinates are made local by subtracting the widget's screen origin: a
     * press at (120, 45) on a widget whose bounds start at (100, 40) arrives as (20, 5).
     */
    private void dispatchMouse(Vector list, MouseMessage message,
            Vector newHitList) {
        int i = 0;
        while (i < list.size()) {
            Widget listener = (Widget)list.elementAt(i);
            if (listener.isActive()) {
                if (listener instanceof WidgetContainer)
                    dispatchMouse(((WidgetContainer)listener).getChildren(),
                            message, newHitList);
                if (listener.isHighlighted()) {
                    Rectangle rect =
                            listener.getRegion().getScreenBounds();
                    int ax = rect.x;
                    int ay = rect.y;
                    switch (message.getEvent().getID()) {
                    case MouseEvent.MOUSE_PRESSED:
                        if (newHitList.contains(listener)) {
                            listener.pressed = true;
                            listener.receive(translateEvent(message,
                                    -ax, -ay));
                        }
                        break;
                    // A release over the widget is delivered consumed, to mark it as landing
                    // inside. A release elsewhere still reaches a widget that saw the press,
                    // unconsumed. The pressed flag is cleared in both cases.
                    case MouseEvent.MOUSE_RELEASED:
                        if (newHitList.contains(listener)) {
                            MouseMessage adjusted =
                                    translateEvent(message, -ax, -ay);
                            adjusted.consume();
                            listener.receive(adjusted);
                        } else if (listener.pressed)
                            listener.receive(translateEvent(message,
                                    -ax, -ay));
                        listener.pressed = false;
                        break;
                    // The hovered flag acts as a small state machine. Leaving the widget sends a
                    // synthetic EXITED event, then forwards the move only if a press is held.
                    // Entering sends a synthetic ENTERED event in place of the move itself. While
                    // outside and unhovered, moves reach the widget only during a held press, so
                    // drags keep tracking.
                    case MouseEvent.MOUSE_DRAGGED:
                    case MouseEvent.MOUSE_MOVED:
                        if (listener.hovered) {
                            if (newHitList.contains(listener)) {
                                listener.receive(translateEvent(message, -ax, -ay));
                            } else {
                                listener.hovered = false;
                                listener.receive(translateEvent(message, -ax, -ay,
                                        MouseEvent.MOUSE_EXITED));
                                if (listener.pressed)
                                    listener.receive(translateEvent(message,
                                            -ax, -ay));
                            }
                        } else {
                            if (newHitList.contains(listener)) {
                                listener.hovered = true;
                                listener.receive(translateEvent(message,
                                        -ax, -ay,
                                        MouseEvent.MOUSE_ENTERED));
                            } else if (listener.pressed)
                                listener.receive(translateEvent(message,
                                        -ax, -ay));
                        }
                        break;
                    // Enter and exit events from the component count only when the pointer is over
                    // the widget.
                    case MouseEvent.MOUSE_ENTERED:
                        if (newHitList.contains(listener)) {
                            listener.receive(translateEvent(message,
                                    -ax, -ay));
                            listener.hovered = true;
                        }
                        break;
                    case MouseEvent.MOUSE_EXITED:
                        if (newHitList.contains(listener)) {
                            listener.receive(translateEvent(message,
                                    -ax, -ay));
                            listener.hovered = false;
                        }
                        break;
                    }
                }
            }
            i = i + 1;
        }
    }

    private MouseMessage translateEvent(MouseMessage message, int dx,
            int dy) {
        return translateEvent(message, dx, dy,
                message.getEvent().getID());
    }
    
    /**
     * Only x and y are shifted and the ID may be replaced. Time, modifiers, screen coordinates,
     * click count, popup flag and button are copied, the source becomes the component, and the
     * original message target is kept.
     */
    private MouseMessage translateEvent(MouseMessage message, int dx,
            int dy, int id) {
        MouseEvent mouse = message.getEvent();
        MouseEvent event = new MouseEvent(viewManager.getComponent(),
                id, mouse.getWhen(), mouse.getModifiers(),
                mouse.getX() + dx, mouse.getY() + dy, mouse.getXOnScreen(), mouse.getYOnScreen(),
                mouse.getClickCount(), mouse.isPopupTrigger(), mouse.getButton());
        return new MouseMessage(message.getTarget(), event);
    }
    
}
