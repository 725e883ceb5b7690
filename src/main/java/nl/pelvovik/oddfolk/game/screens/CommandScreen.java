/*
 * Shows a one-line command prompt with a blinking cursor on the bottom row of the panel. Keys not
 * claimed by a binding are appended to the command text. Escape closes the prompt. Enter splits
 * the text into tokens and hands them to CommandHandler, and a red message is shown if that
 * throws.
 */
package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import nl.pelvovik.oddfolk.game.commands.CommandHandler;
import nl.pelvovik.oddfolk.game.input.KeyHandler;
import nl.pelvovik.oddfolk.game.input.Keybind;

import org.jetbrains.annotations.NotNull;

public class CommandScreen implements IScreen {

    private String command = "";

    private KeyHandler keyHandler = new KeyHandler();

    /**
     * A token is either a run of characters with no whitespace or double quotes, or a
     * double-quoted string that may contain backslash escapes. So give "iron sword" 2 yields give,
     * "iron sword" and 2.
     */
    private static final String TOKEN_PATTERN = "[^\"\\s]+|\"(\\\\.|[^\\\\\"])*\"";

    public CommandScreen() {
        onOpen();
    }

    @Override public void onOpen() {
        // Backspace on an empty command uses the end index max(0, -1) = 0 and leaves it empty
        // instead of throwing.
        keyHandler.addKey(
                new Keybind(c -> onClose(), new int[]{KeyEvent.VK_ESCAPE}),
                new Keybind(c -> {
                    // The prompt closes before the command runs. The log line below is written
                    // only when handling succeeds.
                    onClose();
                    List<String> ss = new ArrayList<>();
                    Scanner scanner = new Scanner(command);
                    try {
                        String token;
                        while ((token = scanner.findInLine(TOKEN_PATTERN)) != null) {
                            // Tokens are lowercased and all double quotes removed, so the quoted
                            // token above reaches the handler as iron sword.
                            ss.add(token.toLowerCase().replace("\"", ""));
                        }
                        CommandHandler.get().handle(ss.toArray(new String[0]));
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        InfoScreen.addMessage("Could not execute \"" + command + '"', Color.red);
                        return;
                    }
                    GameScreen.getInstance().getLogger().info("Executed command \"" + command + '"');
                }, new int[]{KeyEvent.VK_ENTER}),
                new Keybind(c -> command = command.substring(0, Math.max(0, command.length() - 1)), new int[]{KeyEvent.VK_BACK_SPACE})
        );
    }

    @Override public void onClose() {
        GameScreen.getInstance().setCommandScreen(null);
    }

    @Override public void displayOutput(@NotNull AsciiPanel panel) {
        int x = 0;
        int y = panel.getHeightInCharacters() - 1;
        panel.clear(' ', 0, y, panel.getWidthInCharacters() - 1, 1);
        // The cursor toggles every 5 frames: frames 0 to 4 show an underscore, frames 5 to 9 a
        // space.
        panel.write(':' + command + (((int) (GameScreen.getInstance().getCurFrame() / 5f) % 2) == 0 ? '_' : ' '), 0, y, new Color(188, 207, 232));
    }

    @Override public IScreen onInput(@NotNull KeyEvent event) {
        // Every key goes through the bindings first. Its character is appended only when press
        // returns KeyHandler.NIL and the char code is at most 256.
        if (keyHandler.press(event).equals(KeyHandler.NIL) && event.getKeyChar() <= 256)
            command += event.getKeyChar();
        return this;
    }

    @Override public KeyHandler getKeyHandler() { return keyHandler; }
}
