/*
 * Draws one titled panel of the character creation window and holds the Menu shown in it. The
 * owning screen calls displayOutput with gray or white to mark focus and reads the entered values
 * through getMenu. Its own key bindings act directly on that menu whenever input reaches it
 * through onInput.
 */
package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.awt.event.KeyEvent;

import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.screens.menu.Menu;

import org.jetbrains.annotations.NotNull;

public class CharacterCreationSectionScreen extends SettingsScreen {

    public CharacterCreationSectionScreen(int left, int top, int width, int height, String title, Menu menu) {
        super(left, top, width, height);
        this.title = title;
        this.menu = menu;
        // Bindings are registered in the constructor, after the menu has been replaced by the one
        // passed in, so their lambdas act on that menu.
        onOpen();
        this.backgroundChar = '\'';
        this.backgroundColor = new Color(49, 45, 30);
    }

    @Override public void onOpen() {
        keyHandler.addKey(
                new Keybind(c -> menu.moveUp(), Keybind.UP),
                new Keybind(c -> menu.moveDown(), Keybind.DOWN),
                new Keybind("Select/Edit",
                        c -> menu.select(c),
                        new int[]{
                                KeyEvent.VK_LEFT, KeyEvent.VK_NUMPAD4, KeyEvent.VK_H, KeyEvent.VK_KP_LEFT /*LEFT*/,
                                KeyEvent.VK_RIGHT, KeyEvent.VK_NUMPAD6, KeyEvent.VK_L, KeyEvent.VK_KP_RIGHT /*RIGHT*/,
                                KeyEvent.VK_ENTER
                        }
                ),
                new Keybind("Deselect/Close", c -> onClose(), new int[]{KeyEvent.VK_BACK_SPACE, KeyEvent.VK_ESCAPE, KeyEvent.VK_Q})
        );
    }

    @Override public void onClose() {
        this.status = "Loading";
        MenuScreen.getInstance().setSettingsScreen(null);
    }

    public void displayOutput(AsciiPanel panel, Color color) {
        panel.clear(backgroundChar, left, top, width, height, backgroundColor.brighter(), backgroundColor);
        drawBorder(panel, color);

        panel.write(status, left + 1, top + 1);
        // The menu starts at 20% of the panel width, e.g. column left + 7 for a width of 36
        // (round(7.2)), two rows below the top, with '>' as its left marker character.
        menu.draw(panel, left + (int) Math.round(width * 0.2), top + 2, false, '>', '\0', backgroundColor);
    }

    @Override public void displayOutput(@NotNull AsciiPanel panel) {
        // Without a color argument the border color passed on is null.
        displayOutput(panel, null);
    }

    @Override public void setStatus(String status) {
        this.status = status;
    }

    @Override
    protected void drawBorder(AsciiPanel panel) {
        super.drawBorder(panel);
    }

    @Override public IScreen onInput(@NotNull KeyEvent event) {
        keyHandler.press(event);
        return this;
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setTitle(String title) {
        this.title = title;
    }
}
