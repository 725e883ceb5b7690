/*
 * Asks for one value: the menu holds the input setting, an OK entry with the caller's callback and
 * a Cancel entry that closes, and getInputEntry lets the callback read the setting. The title is
 * always "INPUT".
 */
package nl.pelvovik.oddfolk.game.screens.dialogs;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.options.Setting;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;

public class InputDialogScreen extends DialogScreen {

    private Setting inputEntry;

    public InputDialogScreen(String question, Setting inputEntry, MenuEntry.Callback callback) {
        super("INPUT", question);
        this.inputEntry = inputEntry;
        menu.addEntries(
                inputEntry,
                new MenuEntry(
                        "OK",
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

    public InputDialogScreen(String question, String inputName, MenuEntry.Callback callback) {
        // The setting's key is the lowercased name with spaces as underscores, so "Player Name"
        // becomes "player_name", with an empty default.
        this(
                question,
                new Setting(
                        inputName,
                        inputName.toLowerCase().replace(' ', '_'),
                        Setting.Type.STRING,
                        "",
                        0,
                        0,
                        -1.0f
                ),
                callback
        );
    }

    /**
     * Select does not close here, so choosing the input entry keeps the dialog open, and after OK
     * it stays open unless the callback closes it; menu and keyHandler are already set when the
     * base constructor calls this.
     */
    @Override
    public void onOpen() {
        keyHandler.addKey(
                new Keybind((e) -> menu.moveUp(), Keybind.UP),
                new Keybind((e) -> menu.moveDown(), Keybind.DOWN),
                new Keybind((e) -> menu.select(), Keybind.RIGHT_OR_SELECT),
                new Keybind((e) -> onClose(), Keybind.LEFT_OR_EXIT)
        );
    }

    public Setting getInputEntry() {
        return inputEntry;
    }

}
