/*
 * Shows a modal pause box inside a rectangle of the panel: a dotted fill, a line border with the
 * title set into the top edge, and the wrapped description above a centred menu. The four entries
 * resume the game, set a "disabled" note, discard the game for a new MenuScreen, or exit after a
 * warning dialog is confirmed. Closing clears GameScreen's pause screen. The constructor calls
 * onOpen to bind keys, so a subclass that overrides onOpen replaces these bindings.
 */
package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.awt.event.KeyEvent;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.input.KeyHandler;
import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.screens.dialogs.WarningDialogScreen;
import nl.pelvovik.oddfolk.game.screens.menu.Menu;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;
import nl.pelvovik.oddfolk.game.utilities.Tools;

import org.jetbrains.annotations.NotNull;

public class PauseScreen implements IScreen {

    protected Menu menu;
    protected KeyHandler keyHandler;
    protected String description = "";
    protected String title = "PAUSED";

    /**
     * The box's position and size, in panel character cells.
     */
    protected int left, top, width, height;

    public PauseScreen(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;

        keyHandler = new KeyHandler();
        menu = new Menu();

        menu.addEntries(
                new MenuEntry("Continue", new Color(207, 137, 88), event -> {
                    onClose();
                }),
                new MenuEntry("Save Game", new Color(152, 151, 159), event -> {
                    description = "disabled: broken";
                }),
                new MenuEntry("Discard Game", new Color(152, 151, 159), event -> {
                    // Closes first, because onClose needs GameScreen.getInstance() to clear the
                    // pause screen before the game is unloaded.
                    onClose();
                    GameScreen.getInstance().unload();
                    GameScreen.setInstance(new MenuScreen());
                    System.gc();
                }),
                new MenuEntry("Exit Game", new Color(155, 49, 57), event -> {
                    // The process exits only from the dialog's confirm action, not from this entry
                    // directly.
                    Main.mainWindow.addDialog(
                            new WarningDialogScreen("This will delete the current world!", event1 -> {
                                Main.mainWindow.dispose();
                                System.exit(0);
                            })
                    );
                })
        );

        onOpen();
    }

    @Override
    public KeyHandler getKeyHandler() {
        return keyHandler;
    }

    @Override
    public void onOpen() {
        // Left or exit closes the box, the same as choosing Continue.
        keyHandler.addKey(new Keybind(code -> menu.moveUp(), Keybind.UP),
                new Keybind(code -> menu.moveDown(), Keybind.DOWN),
                new Keybind(code -> menu.select(), Keybind.RIGHT_OR_SELECT),
                new Keybind(code -> onClose(), Keybind.LEFT_OR_EXIT)
        );
    }

    @Override
    public void onClose() {
        description = "Loading";
        // Removing itself from GameScreen is what dismisses the box.
        GameScreen.getInstance().setPauseScreen(null);
    }

    @Override
    public void displayOutput(@NotNull AsciiPanel panel) {
        panel.clear('.', left, top, width, height, new Color(25, 25, 25), Color.black);

        drawBorder(panel);
        // An empty description gives no text lines, so only the menu is drawn.
        String[] s = new String[0];
        if (description != null && !description.isEmpty()) {
            // Wraps the description into chunks of width - 6 characters; a 30-wide box gives
            // 24-character lines.
            s = Tools.cutAtEvery(description, width - 6);
        }

        int textHeight = menu.getEntries().size() + s.length;
        // The block width starts at the description length, capped at width - 6, and widens to the
        // longest entry text so the whole block can be centred.
        int textWidth = Math.min(description.length(), width - 6);
        for (MenuEntry t :
                menu.getEntries()) {
            if (t.getText().length() > textWidth) {
                textWidth = t.getText().length();
            }
        }

        // For left 10, width 40 and textWidth 12, the block starts at column 10 + 20 - 6 = 24.
        int xx = left + width / 2 - textWidth / 2;
        int yy = top + height / 2 - textHeight / 2;

        int i;
        for (i = 0; i < s.length; i++) {
           panel.write(s[i], xx, yy + i);
        }

        // The menu starts one row below the last text line; with no text, i is 0 and it starts at
        // yy + 1.
        menu.draw(panel, xx, yy + 1 + i, false, '>', '\0');
    }

    /**
     * Writes the four corners, then the top and bottom edges between them, then the left and right
     * edges, and finally the framed title over the top edge.
     */
    protected final void drawBorder(AsciiPanel panel) {
        panel.write((char) 218, left, top);
        panel.write((char) 192, left, top + height - 1);
        panel.write((char) 191, left + width - 1, top);
        panel.write((char) 217, left + width - 1, top + height - 1);

        for (int i = 1; i < width - 1; i++) {
            panel.write((char) 196, left + i, top);
            panel.write((char) 196, left + i, top + height - 1);
        }

        for (int i = 1; i < height - 1; i++) {
            panel.write((char) 179, left, top + i);
            panel.write((char) 179, left + width - 1, top + i);
        }

        // Print title
        int x = Math.round(width * .5f - (2 + title.length()) * .5f);
        // For width 20 and "PAUSED", x = round(10 - 4) = 6, so the 8-character framed label spans
        // columns 6 to 13. The title is upper-cased here.
        panel.write(String.format("%s%s%s", (char) 180, title.toUpperCase(), (char) 195), left + x, top);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public IScreen onInput(@NotNull KeyEvent event) {

        keyHandler.press(event);

        return this;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
