/*
 * Runs the title menu, whose five entries start world generation, open an overlay sub-screen in
 * the shared settingsScreen field, set a status text or end the process. While settingsScreen is
 * non-null, input goes to it and it is drawn over the menu. Otherwise the key handler moves
 * through the entries and selects them. Creating a world starts a WorldBuilder and a 50 ms Swing
 * timer that redraws the progress status while the window still shows a MenuScreen. When
 * generation finishes, a GameScreen replaces the menu or the world goes to a callback.
 */
package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Map;

import javax.swing.Timer;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.input.KeyHandler;
import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.screens.menu.Menu;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;
import nl.pelvovik.oddfolk.game.world.generation.IWorldBuilder;
import nl.pelvovik.oddfolk.game.world.generation.builder.WorldBuilder;
import nl.pelvovik.oddfolk.swing.MainWindow;

import org.jetbrains.annotations.NotNull;

public class MenuScreen implements IScreen {
    private Menu menu;
    private KeyHandler keyHandler;
    private String status = "";
    /**
     * Set by every constructor, so it holds the most recently built MenuScreen;
     * SettingsScreen.onClose reaches the menu through it to remove its overlay.
     */
    private static MenuScreen instance;
    /**
     * The overlay screen, which is null while the menu itself is active; the character creation
     * entry stores its screen here too.
     */
    private SettingsScreen settingsScreen;
    private Timer timer;

    public MenuScreen() {
        // Clears GameScreen's static instance, so code that tests GameScreen.getInstance() for
        // null, such as the NotificationScreen timer, sees no running game.
        GameScreen.setInstance(null);

        keyHandler = new KeyHandler();
        menu = new Menu();
        menu.setWrap(true);

        menu.addEntries(
                new MenuEntry("New Game", new Color(180, 153, 71), e -> {
                    // Passes no callback, so the finished 512 by 512 world with 4 z levels opens
                    // in a GameScreen.
                    createWorld(512, 512, 4);
                }),

                new MenuEntry("Char Creation test", new Color(207, 137, 88), e -> {
                    // Insets the overlay 8 columns and 4 rows on each side; an 80 by 24 panel
                    // gives a 64 by 16 box at column 8, row 4.
                    settingsScreen = new CharacterCreationScreen(8, 4, Main.mainWindow.getPanel().getWidthInCharacters() - 16, Main.mainWindow.getPanel().getHeightInCharacters() - 8);
                }),

                new MenuEntry("Continue", new Color(207, 137, 88), e -> {
                    status = "disabled: broken";
                }),

                new MenuEntry("Settings", new Color(152, 151, 159), e -> {
                    // Insets by 2 on every side; an 80 by 24 panel gives a 76 by 20 box at column
                    // 2, row 2.
                    settingsScreen = new SettingsScreen(2, 2, Main.mainWindow.getPanel().getWidthInCharacters() - 4, Main.mainWindow.getPanel().getHeightInCharacters() - 4);
                }),

                new MenuEntry("Exit", new Color(155, 49, 57), e -> {
                    Main.mainWindow.dispose();
                    System.exit(0);
                })
        );

        // The instance is set before onOpen registers the keybinds.
        instance = this;
        onOpen();
    }

    @Override
    public KeyHandler getKeyHandler() {
        return keyHandler;
    }

    public static void setInstance(MenuScreen screen) {
        instance = screen;
    }

    /**
     * Builds a panel-sized GameScreen from the world MainWindow.load() returns, passing true where
     * freshly generated worlds pass false.
     */
    private void loadWorld() {
        Main.mainWindow.setScreen(new GameScreen(Main.mainWindow.getPanel().getWidthInCharacters(), Main.mainWindow.getPanel().getHeightInCharacters(), MainWindow.load(), true));
    }

    public void createWorld(int width, int height, int zHeight, IWorldBuilder.Callback callback) {

        status = "Starting world builder...";
        IWorldBuilder wb = new WorldBuilder(width, height, zHeight);
        // The value is a random fraction in [0, 1) of the current epoch milliseconds, so it lies
        // anywhere from 0 up to the current time.
        wb.setTime(Math.round(Main.R.nextDouble() * System.currentTimeMillis()));

        ActionListener taskPerformer = evt -> {
            // The timer stops itself once the window shows another screen, for example after the
            // generated GameScreen has been set.
            if (!(Main.mainWindow.getScreen() instanceof MenuScreen)) {
                ((Timer) evt.getSource()).stop();
                return;
            }
            ((MenuScreen) Main.mainWindow.getScreen()).setStatus(String.format("%s... %d%%", wb.getMessage(), wb.getPercentageDone()));
            Main.mainWindow.getScreen().displayOutput(Main.mainWindow.getPanel());
            Main.mainWindow.repaint();
        };

        // timer is a field, but the listener above stops the timer that runs it.
        timer = new Timer(50, taskPerformer);
        timer.start();
        // With no callback, the finished world opens in a full-panel GameScreen; otherwise the
        // callback receives it and decides what to show.
        wb.generate(world -> {
            if (callback == null) {
                Main.mainWindow.setScreen(new GameScreen(Main.mainWindow.getPanel().getWidthInCharacters(), Main.mainWindow.getPanel().getHeightInCharacters(), world, false));
            } else {
                callback.done(world);
            }
        });
    }

    public void createWorld(int width, int height, int zHeight) {
        createWorld(width, height, zHeight, null);
    }

    @Override
    public void onOpen() {
        // Up and down move the cursor, and the select key runs the highlighted entry's action. No
        // exit key is bound here.
        keyHandler.addKey(new Keybind(code -> menu.moveUp(), Keybind.UP),
                new Keybind(code -> menu.moveDown(), Keybind.DOWN),
                new Keybind(code -> menu.select(), Keybind.RIGHT_OR_SELECT)
        );
    }

    @Override
    public void onClose() {

    }

    @Override
    public void displayOutput(@NotNull AsciiPanel panel) {

        // Fills the whole panel with dim dots before anything else is drawn.
        panel.clear('.', new Color(25, 25, 25), Color.black);

        Color c = new Color(238, 211, 153);
        panel.writeCenter("  ____      _     _   ______    _ _    ", 2, c);
        panel.writeCenter(" / __ \\    | |   | | |  ____|  | | |   ", 3, c);
        panel.writeCenter("| |  | | __| | __| | | |__ ___ | | | __", 4, c);
        panel.writeCenter("| |  | |/ _` |/ _` | |  __/ _ \\| | |/ /", 5, c);
        panel.writeCenter("| |__| | (_| | (_| | | | | (_) | |   < ", 6, c);
        panel.writeCenter(" \\____/ \\__,_|\\__,_| |_|  \\___/|_|_|\\_\\", 7, c);


        // The status text sits on row 9, just below the logo on rows 2 to 7.
        panel.writeCenter(status, 9);

        menu.draw(panel, panel.getWidthInCharacters() / 2, panel.getHeightInCharacters() / 2, false, '>', ' ');

        // The overlay is drawn after the menu, so it covers the menu.
        if (settingsScreen != null) {
            settingsScreen.displayOutput(panel);
        }

        // Builds " v<Game-Version> b<Game-Build>" from whichever keys the manifest has, trims it,
        // and shows "development" if neither exists. The text is right-aligned on the last row;
        // "v1 b2" on an 80-wide panel starts at column 75.
        Map<String, String> manifest = MainWindow.getManifest();
        StringBuilder sb = new StringBuilder();
        if (manifest.containsKey("Game-Version")) {
            sb.append(" v").append(manifest.get("Game-Version"));
        }
        if (manifest.containsKey("Game-Build")) {
            sb.append(" b").append(manifest.get("Game-Build"));
        }

        String version = sb.toString().trim();
        version = version.isEmpty() ? "development" : version;
        panel.write(version, panel.getWidthInCharacters() - version.length(), panel.getHeightInCharacters() - 1, Color.darkGray, Color.black);
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public IScreen onInput(KeyEvent event) {
        // While an overlay is open, it takes every key and the menu's own bindings are skipped.
        // The static instance is returned rather than this.
        if (settingsScreen != null) {
            settingsScreen.onInput(event);
            return instance;
        }

        keyHandler.press(event);
        return this;
    }

    public SettingsScreen getSettingsScreen() {
        return settingsScreen;
    }

    /**
     * Passing null hands input back to the menu's own keybinds.
     */
    public void setSettingsScreen(SettingsScreen settingsScreen) {
        this.settingsScreen = settingsScreen;
    }

    public static MenuScreen getInstance() {
        return instance;
    }
}
