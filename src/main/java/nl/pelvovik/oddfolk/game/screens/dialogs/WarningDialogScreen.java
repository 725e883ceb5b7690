/*
 * Two-entry dialog: green Continue runs the caller's callback, after which the base select key
 * closes the dialog, and red Cancel only closes. The title defaults to "WARNING".
 */
package nl.pelvovik.oddfolk.game.screens.dialogs;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;

public class WarningDialogScreen extends DialogScreen {
    
    public WarningDialogScreen(String title, String text, MenuEntry.Callback callback) {
        super(title, text);
        menu.addEntries(
                new MenuEntry(
                        "Continue",
                        new Color(0x82B864),
                        callback
                ),
                new MenuEntry(
                        "Cancel",
                        new Color(0xBF5A58),
                        (e) -> onClose()
                )
        );
    }
    
    public WarningDialogScreen(String text, MenuEntry.Callback callback) {
        this("WARNING", text, callback);
    }
    
}
