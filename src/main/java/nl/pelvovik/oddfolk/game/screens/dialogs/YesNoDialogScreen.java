/*
 * Two-entry confirmation: green Yes runs the caller's callback, after which the base select key
 * closes the dialog, and red No only closes. The title defaults to "CONFIRM".
 */
package nl.pelvovik.oddfolk.game.screens.dialogs;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;

public class YesNoDialogScreen extends DialogScreen {
    
    public YesNoDialogScreen(String title, String question, MenuEntry.Callback callback) {
        super(title, question);
        menu.addEntries(
                new MenuEntry(
                        "Yes",
                        new Color(0x82B864),
                        callback
                ),
                new MenuEntry(
                        "No",
                        new Color(0xBF5A58),
                        (e) -> onClose()
                )
        );
    }
    
    public YesNoDialogScreen(String question, MenuEntry.Callback callback) {
        this("CONFIRM", question, callback);
    }
    
}
