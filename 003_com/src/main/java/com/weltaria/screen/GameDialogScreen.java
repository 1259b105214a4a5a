/*
 * Shows a confirmation dialog on top of a game list, and its confirm button sends a JoinMessage
 * built from the flags and mode that a subclass supplies. The same two values are then applied to
 * the owning BaseScreen, and the view switches back to the parent GameListScreen. Subclasses also
 * create the confirm button. An exit button is added only when the component is not local, and an
 * options button only when it reports secure; these open the help and options pages instead.
 */
package com.weltaria.screen;

import com.weltaria.a.net.JoinMessage;
import com.weltaria.a.ui.Button;
import com.weltaria.ui.BaseScreen;
import com.weltaria.ui.EventData;
import com.weltaria.ui.EventHandler;
import com.weltaria.ui.GameView;
import com.weltaria.ui.ViewManager;
import com.lanvitec.IndexedBitmap;

public abstract class GameDialogScreen extends GameView
        implements EventHandler {

    /**
     * Field initialisers run right after super(viewManager) returns, so this cast of the component
     * to BaseScreen is already in place when the constructor body reads game.isLocal().
     */
    private BaseScreen game = (BaseScreen) getComponent();
    private GameListScreen parentScreen;
    private WidgetFactory factory;
    private Button confirmButton;
    private Button cancelButton;
    private Button refreshButton;

    public GameDialogScreen(ViewManager viewManager, WidgetFactory uiFactory, GameListScreen dialog) {
        super(viewManager);

        this.parentScreen = dialog;
        this.factory = uiFactory;

        this.confirmButton = createConfirmButton(this.factory);
        this.confirmButton.setEnabled(true);
        this.confirmButton.addListener(this);
        addHandler(this.confirmButton);

        // When the component is local, cancelButton is never created and stays null; onEvent
        // repeats the same isLocal test before comparing against it.
        if (!game.isLocal()) {
            this.cancelButton = uiFactory.newExitButton();
            this.cancelButton.addListener(this);
            addHandler(this.cancelButton);
        }

        if (((BaseScreen) viewManager.getComponent()).isSecure()) {
            this.refreshButton = uiFactory.newOptionsButton();
            this.refreshButton.addListener(this);
            addHandler(this.refreshButton);
        }
    }

    protected abstract Button createConfirmButton(WidgetFactory uiFactory);

    protected abstract int getFlags();

    protected abstract int getMode();

    /**
     * Paints a black 600x301 rectangle at (20,150), then fills a 598x299 area one pixel inside it
     * with 0x9999ff, which leaves a one-pixel black frame on every side.
     */
    protected void clearCanvas(IndexedBitmap backdrop) {
        backdrop.setColor(0);
        backdrop.fillRect(20, 150, 600, 301);
        backdrop.setColor(0x9999ff);
        backdrop.fillRect(21, 151, 598, 299);
    }

    protected void returnToParent() {
        getViewManager().setCurrentView(this.parentScreen);
    }

    /**
     * The confirm branch returns at once, so a confirm press never reaches the exit or options
     * checks below; after it the dialog has already handed control back to the parent list.
     */
    public void onEvent(EventData event) {
        if (event.getSource() == this.confirmButton) {
            this.game.getConnection().sendPacket(new JoinMessage(getFlags(), getMode()));
            this.game.applyFlags(getMode(), getFlags());
            returnToParent();
            return;
        }

        if (!this.game.isLocal()) {
            if (event.getSource() == this.cancelButton) {
                this.game.showHelp();

                return;
            }

        }

        // This field is assigned only when the component was secure at construction time.
        if (event.getSource() == this.refreshButton)
            this.game.openOptionsPage();
    }
}
