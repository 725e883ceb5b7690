/*
 * Lists each Setting from Settings as a menu entry in a bordered box filled with a background
 * character. Up and down move the cursor. Left and right keys (arrows, numpad 4 and 6, H and L,
 * keypad arrows) pass their key code to menu.select, so the selected setting can tell the two
 * directions apart. Closing calls Main.initiateMainWindow and then removes itself from
 * MenuScreen.getInstance(), so a MenuScreen must already have been built. Subclasses reuse the
 * border drawing, with optional border and title colours.
 */
package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.awt.event.KeyEvent;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.Settings;
import nl.pelvovik.oddfolk.game.input.KeyHandler;
import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.options.Setting;
import nl.pelvovik.oddfolk.game.screens.menu.Menu;

import org.jetbrains.annotations.NotNull;

/**
 * Global settings menu.
 */
public class SettingsScreen implements IScreen {

    protected Menu menu;
    protected KeyHandler keyHandler;
    protected String status = "";
    protected String title = "SETTINGS";

    protected int left, top, width, height;
    protected char backgroundChar;
    protected Color backgroundColor;

    public SettingsScreen(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;

        keyHandler = new KeyHandler();
        menu = new Menu();

        // Turns the settings collection into an array for the varargs addEntries call, keeping the
        // collection's order.
        menu.addEntries(Settings.getSettings().toArray(new Setting[0]));

        backgroundChar = ']';
        backgroundColor = new Color(49, 45, 30);

        onOpen();
    }

    @Override
    public void onOpen() {
        keyHandler.addKey(new Keybind(code -> menu.moveUp(), Keybind.UP),
                new Keybind(code -> menu.moveDown(), Keybind.DOWN),
                new Keybind(code -> menu.select(code), new int[]{KeyEvent.VK_LEFT, KeyEvent.VK_NUMPAD4, KeyEvent.VK_H, KeyEvent.VK_KP_LEFT,
                        KeyEvent.VK_RIGHT, KeyEvent.VK_NUMPAD6, KeyEvent.VK_L, KeyEvent.VK_KP_RIGHT}),
                new Keybind(code -> onClose(), Keybind.EXIT)
        );
    }

    @Override
    public void onClose() {
        // The status is set to "Loading" before the main window is reinitialised, and the overlay
        // is removed from the menu last.
        status = "Loading";
        Main.initiateMainWindow();
        MenuScreen.getInstance().setSettingsScreen(null);
    }

    @Override
    public void displayOutput(@NotNull AsciiPanel panel) {
        // The fill character is drawn in a brighter shade of the background colour.
        panel.clear(backgroundChar, left, top, width, height, backgroundColor.brighter(), backgroundColor);

        drawBorder(panel);
        // The status goes on the first inner row, and the menu starts on the row below.
        panel.write(status, left + 1, top + 1);
        menu.draw(panel, left + 1, top + 2, false, '>', '\0', backgroundColor);
    }

    /**
     * Draws the border and title with a null colour; the next overload uses one colour for both.
     */
    protected void drawBorder(AsciiPanel panel) {
        drawBorder(panel, null);
    }

    protected void drawBorder(AsciiPanel panel, Color borderColor) {
        drawBorder(panel, borderColor, borderColor);
    }

    protected void drawBorder(AsciiPanel panel, Color borderColor, Color titleColor) {
        panel.write((char) 218, left, top, borderColor);
        panel.write((char) 192, left, top + height - 1, borderColor);
        panel.write((char) 191, left + width - 1, top, borderColor);
        panel.write((char) 217, left + width - 1, top + height - 1, borderColor);

        for (int i = 1; i < width - 1; i++) {
            panel.write((char) 196, left + i, top, borderColor);
            panel.write((char) 196, left + i, top + height - 1, borderColor);
        }

        for (int i = 1; i < height - 1; i++) {
            panel.write((char) 179, left, top + i, borderColor);
            panel.write((char) 179, left + width - 1, top + i, borderColor);
        }

        // Print title
        int x = Math.round(width * .5f - (2 + title.length()) * .5f);
        // Same centring as the pause box, but the title keeps its own case.
        panel.write(String.format("%s%s%s", (char) 180, title, (char) 195), left + x, top, titleColor);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public KeyHandler getKeyHandler() {
        return keyHandler;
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
