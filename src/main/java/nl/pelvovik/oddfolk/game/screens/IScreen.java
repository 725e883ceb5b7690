/*
 * Contract shared by screens: open and close hooks, drawing onto an AsciiPanel, key input that
 * yields a screen, and access to a key handler.
 */
package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.event.KeyEvent;

import nl.pelvovik.oddfolk.game.input.KeyHandler;

import org.jetbrains.annotations.NotNull;

public interface IScreen {
    void onOpen();
    void onClose();
    void displayOutput(@NotNull AsciiPanel terminal);
    IScreen onInput(KeyEvent e);
    KeyHandler getKeyHandler();
}
