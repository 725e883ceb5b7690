/*
 * Row data for a Menu: a Message giving text and color, a Callback run when the row is selected,
 * and the owning Menu.
 */
package nl.pelvovik.oddfolk.game.screens.menu;

import java.awt.Color;
import java.awt.event.KeyEvent;

import nl.pelvovik.oddfolk.game.screens.Message;

public class MenuEntry {

    protected Callback callback;
    protected Message message;
    /**
     * Null until Menu.addEntries sets it.
     */
    protected Menu origin;

    public MenuEntry(Message message, Callback callback) {
        setMessage(message);
        this.callback = callback;
    }

    public MenuEntry(String message, Color color, Callback callback) {
        this(new Message(message, color), callback);
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }

    public String getText() {
        return getMessage().getText();
    }

    public Menu getOrigin() {
        return origin;
    }

    public void setOrigin(Menu origin) {
        this.origin = origin;
    }

    public interface Callback {

        /**
         * The event is null when the menu is selected through Menu.select() with no arguments, as
         * the dialogs' key bindings do.
         */
        void select(KeyEvent event);

    }

}
