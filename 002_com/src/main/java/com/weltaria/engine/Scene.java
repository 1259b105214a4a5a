package com.weltaria.engine;

import com.app.layout.Canvas;
import com.app.layout.ImageElement;
import com.app.layout.LayoutBlock;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A screen of the game: a background and the widgets on it.
 */
public class Scene implements Renderable
{
    private AppContext context;
    private WidgetPanel root;
    private ImageElement background;
    private Drawable focus;

    public Scene( AppContext context )
    {
        this.context = context;

        root = new WidgetPanel( context.getBounds(), 0 );
        root.setScene( this );
    }

    public AppContext getContext()
    {
        return context;
    }

    /**
     * Gets the game component.
     * 
     * @return the game view
     */
    public GameView getApplication()
    {
        return context.getApplication();
    }

    public void addWidget( Drawable widget )
    {
        root.addChild( widget );
    }

    void addLayers()
    {
        LayoutBlock display = context.getRenderer();
        display.addChild( root.getRegion() );

        Rectangle bounds = context.getBounds();
        Canvas canvas = context.createCanvas( bounds.width, bounds.height );
        paintBackground( canvas );
        background = new ImageElement( canvas, 0, 0, -2 );
        display.addChild( background );
    }

    void removeLayers()
    {
        context.getRenderer().markRemoved( root.getRegion() );
        context.getRenderer().markRemoved( background );
    }

    /**
     * Checks if this screen is the one shown.
     * 
     * @return true, if shown
     */
    public boolean isRunning()
    {
        return context.getScene() == this;
    }

    /**
     * Repaints the game component.
     */
    public void refresh()
    {
        getApplication().repaint();
    }

    /**
     * Paints the background; called each time the screen is shown.
     * 
     * @param g
     *            the background canvas
     */
    protected void paintBackground( Canvas g )
    {
        g.setColor( 0xFFFFFF );
        g.fillRect( 0, 0, g.getWidth(), g.getHeight() );
    }

    /**
     * Called when the screen is shown.
     */
    public void onShow()
    {
    }

    /**
     * Called when another screen replaces this one.
     */
    public void onHide()
    {
    }

    /**
     * Gives the keyboard focus to a widget.
     * 
     * @param widget
     *            the widget
     */
    public void setFocus( Drawable widget )
    {
        if ( focus != null )
            focus.markDirty();

        focus = widget;
        widget.markDirty();
    }

    public Drawable getFocus()
    {
        return focus;
    }

    /**
     * Handles an event: input events go to the widgets.
     * 
     * @param event
     *            the event
     */
    public void onEvent( Event event )
    {
        if ( event instanceof KeyEventWrapper ) {
            dispatchKey( event, root.getChildren() );
            return;
        }

        if ( event instanceof ClickEvent ) {
            MouseEvent mouse = ( (ClickEvent)event ).getMouseEvent();
            Vector found = context.getRenderer().findAt( new Point( mouse.getX(), mouse.getY() ) );

            Vector hits = new Vector();
            for ( int i = 0; i < found.size(); i++ )
                hits.addElement( ( (com.app.layout.Element)found.elementAt( i ) ).getUserData() );

            dispatchMouse( root.getChildren(), (ClickEvent)event, hits );
        }
    }

    private void dispatchKey( Event event, Vector widgets )
    {
        for ( int i = 0; i < widgets.size(); i++ ) {
            Drawable widget = (Drawable)widgets.elementAt( i );

            if ( widget instanceof WidgetPanel )
                dispatchKey( event, ( (WidgetPanel)widget ).getChildren() );

            if ( widget.isInteractive() && widget.isVisible() && ( !widget.focusable || widget == focus ) )
                widget.handleEvent( event );

            if ( EngineFlags.stopLoop )
                break;
        }
    }

    // Sends presses and releases to the widgets under the pointer, and enter/exit as it moves.
    private void dispatchMouse( Vector widgets, ClickEvent event, Vector hits )
    {
        for ( int i = 0; i < widgets.size(); i++ ) {
            Drawable widget = (Drawable)widgets.elementAt( i );

            if ( !widget.isVisible() )
                continue;

            if ( widget instanceof WidgetPanel )
                dispatchMouse( ( (WidgetPanel)widget ).getChildren(), event, hits );

            if ( !widget.isHighlighted() )
                continue;

            Rectangle rect = widget.getRegion().getAbsoluteBounds();
            boolean hit = hits.contains( widget );

            switch ( event.getMouseEvent().getID() ) {
                case MouseEvent.MOUSE_PRESSED:
                    if ( hit ) {
                        widget.armed = true;
                        widget.handleEvent( translate( event, rect, event.getMouseEvent().getID() ) );
                    }
                    break;
                case MouseEvent.MOUSE_RELEASED:
                    if ( hit ) {
                        ClickEvent inside = translate( event, rect, event.getMouseEvent().getID() );
                        inside.consume();
                        widget.handleEvent( inside );
                    } else if ( widget.armed ) {
                        widget.handleEvent( translate( event, rect, event.getMouseEvent().getID() ) );
                    }
                    widget.armed = false;
                    break;
                case MouseEvent.MOUSE_DRAGGED:
                case MouseEvent.MOUSE_MOVED:
                    if ( hit != widget.hovered ) {
                        widget.hovered = hit;
                        widget.handleEvent( translate( event, rect, hit ? MouseEvent.MOUSE_ENTERED : MouseEvent.MOUSE_EXITED ) );
                    }
                    if ( hit || widget.armed )
                        widget.handleEvent( translate( event, rect, event.getMouseEvent().getID() ) );
                    break;
            }
        }
    }

    private ClickEvent translate( ClickEvent event, Rectangle rect, int id )
    {
        MouseEvent mouse = event.getMouseEvent();
        // with the screen position given, the event does not ask the component (and the AWT tree lock) for it
        MouseEvent moved = new MouseEvent( getApplication(), id, mouse.getWhen(), mouse.getModifiers(),
                mouse.getX() - rect.x, mouse.getY() - rect.y, mouse.getXOnScreen(), mouse.getYOnScreen(),
                mouse.getClickCount(), mouse.isPopupTrigger(), mouse.getButton() );

        return new ClickEvent( event.getTarget(), moved );
    }
}
