/*
 * Adds one green OK entry under the base dialog; with no callback OK just closes, and the base
 * select key closes the dialog after any callback runs. The title defaults to "INFO".
 */
package nl.pelvovik.oddfolk.game.screens.dialogs;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;

public class InfoDialogScreen extends DialogScreen {
    
    public InfoDialogScreen(String title, String text, MenuEntry.Callback callback) {
        super(title, text);
        menu.addEntries(new MenuEntry("OK", new Color(0x82B864), callback == null ? (e) -> onClose() : callback));
    }
    
    public InfoDialogScreen(String title, String text) {
        this(title, text, null);
    }
    
    public InfoDialogScreen(String text, MenuEntry.Callback callback) {
        this("INFO", text, callback);
    }
    
    public InfoDialogScreen(String text) {
        this("INFO", text, null);
    }
    
}
