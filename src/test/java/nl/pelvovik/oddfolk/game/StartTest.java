/*
 * Checks the main menu of the window: its entries, the disabled Continue entry, the settings
 * screen rebuilding Main.mainWindow at a new scale, and Shift+/ opening the key list over a game.
 * The settings test changes shared state. So it sets the scale back to 10 and rebuilds the window
 * in finally, leaving the usual window for any test that runs after it.
 */
package nl.pelvovik.oddfolk.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.Play;
import nl.pelvovik.oddfolk.game.screens.MenuScreen;
import nl.pelvovik.oddfolk.game.screens.SettingsScreen;
import nl.pelvovik.oddfolk.game.screens.dialogs.DialogScreen;
import nl.pelvovik.oddfolk.swing.MainWindow;

import org.junit.jupiter.api.Test;

class StartTest {

    @Test
    void theWindowOpensOnTheMenu() {
        Play.menu();
        assertTrue(Main.mainWindow.isVisible());
        assertInstanceOf(MenuScreen.class, Main.mainWindow.getScreen());
        String screen = Play.screen();
        for (String entry : new String[]{"New Game", "Char Creation test", "Continue", "Settings", "Exit"})
            assertTrue(screen.contains(entry), entry);
    }

    @Test
    void continueIsDisabled() {
        Play.menu();
        // Two DOWNs reach the third entry, Continue, which only shows a message and leaves the
        // menu in place.
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        assertTrue(Play.screen().contains("disabled: broken"));
        assertInstanceOf(MenuScreen.class, Main.mainWindow.getScreen());
    }

    @Test
    void leavingTheSettingsRebuildsTheWindowAtTheNewScale() {
        Play.menu();
        MainWindow before = Main.mainWindow;
        int width = before.getPanel().getWidthInCharacters();
        // Three DOWNs reach Settings, the fourth entry.
        for (int i = 0; i < 3; i++) Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        SettingsScreen settings = MenuScreen.getInstance().getSettingsScreen();
        assertInstanceOf(SettingsScreen.class, settings);
        String screen = Play.screen();
        Settings.getSettings().forEach(s -> assertTrue(screen.contains(s.getName()), s.getName()));
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_DOWN);
        // Two DOWNs reach the scale setting, and RIGHT raises it by one, from the 10 that finally
        // restores to 11.
        Play.press(KeyEvent.VK_RIGHT);
        assertEquals(11, Settings.get("scale"));
        // Leaving with ESCAPE must replace the window with a new, wider one that has more
        // character columns, and must drop the settings screen.
        Play.press(KeyEvent.VK_ESCAPE);
        try {
            assertNotSame(before, Main.mainWindow);
            assertTrue(Main.mainWindow.getPanel().getWidthInCharacters() > width);
            assertTrue(Main.mainWindow.getWidth() > before.getWidth());
            assertSame(null, MenuScreen.getInstance().getSettingsScreen());
        } finally {
            // Scale is set back to 10 and the window is rebuilt through Play.swing, even when an
            // assert fails.
            Settings.getSettings().stream().filter(s -> s.getIdentifier().equals("scale")).forEach(s -> s.setValue(10));
            Play.swing(Main::initiateMainWindow);
        }
    }

    @Test
    void shiftSlashListsTheKeysOfTheScreen() {
        Play.newGame();
        // The key is sent as VK_SLASH with the '?' character and Shift held, and it must push a
        // DialogScreen listing the game screen's keybinds.
        Play.press(KeyEvent.VK_SLASH, '?', KeyEvent.SHIFT_DOWN_MASK);
        DialogScreen dialog = Main.mainWindow.getDialogs().peek();
        assertInstanceOf(DialogScreen.class, dialog);
        String screen = Play.screen();
        assertTrue(screen.contains("KEYBINDS") && screen.contains("Open your inventory"));
    }
}
