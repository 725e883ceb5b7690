/*
 * Builds a centered dialog box over the panel's character grid, fills its menu, then binds keys
 * through onOpen. Up and down move the cursor, select runs the chosen entry's callback and then
 * closes, and exit closes without a callback; closing removes the dialog from the main window.
 */
package nl.pelvovik.oddfolk.game.screens.dialogs;

import java.util.Arrays;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.input.KeyHandler;
import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.screens.PauseScreen;
import nl.pelvovik.oddfolk.game.screens.menu.Menu;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;
import nl.pelvovik.oddfolk.game.utilities.Tools;

public class DialogScreen extends PauseScreen {

    public DialogScreen(String title, String description, MenuEntry... entries) {
        super(0, 0, 0, 0);

        this.title = title;
        this.description = description;
        this.menu = new Menu();
        this.keyHandler = new KeyHandler();

        int panelWidth = Main.mainWindow.getPanel().getWidthInCharacters();
        int panelHeight = Main.mainWindow.getPanel().getHeightInCharacters();

        // Width is the longest of title, description and entry texts plus 6 columns, capped at 80%
        // of the panel; a 20-char description on an 80-column panel gives 26, and left becomes 40
        // - 13 = 27.
        this.width = Math.max(title.length(), this.width);
        this.width = Math.max(description.length(), this.width);
        Arrays.stream(entries).forEach((e) -> this.width = Math.max(e.getText().length(), this.width));
        this.width += 6;
        this.width = (int) Math.min(this.width, panelWidth * 0.8f);

        this.left = (Main.mainWindow.getPanel().getWidthInCharacters() / 2) - (this.width / 2);

        // Height counts the description wrapped to the inner width, one row per entry and 6 more
        // rows, capped two rows short of the panel.
        int lines = Tools.cutAtEvery(description, this.width - 6).length;
        this.height = entries.length + lines + 6;
        this.height = Math.min(this.height, panelHeight - 2);
        this.top = (Main.mainWindow.getPanel().getHeightInCharacters() / 2) - (this.height / 2);

        menu.addEntries(entries);
        // onOpen runs inside this constructor, so a subclass override runs before that subclass's
        // own fields are assigned.
        this.onOpen();
    }

    public DialogScreen(String description, MenuEntry... entries) {
        this("DIALOG", description, entries);
    }

    public DialogScreen(MenuEntry... entries) {
        this("Please, choose an option:", entries);
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    public void onOpen() {
        keyHandler.addKey(
                new Keybind((e) -> menu.moveUp(), Keybind.UP),
                new Keybind((e) -> menu.moveDown(), Keybind.DOWN),
                new Keybind((e) -> {
                    menu.select();
                    onClose();
                }, Keybind.RIGHT_OR_SELECT),
                new Keybind((e) -> onClose(), Keybind.LEFT_OR_EXIT)
        );
    }

    @Override
    public void onClose() {
        Main.mainWindow.removeDialog(this);
    }

}
