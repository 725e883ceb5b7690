package nl.pelvovik.oddfolk;

import java.util.Random;

import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import nl.pelvovik.lpf.logging.LPFLogger;
import nl.pelvovik.oddfolk.game.Settings;
import nl.pelvovik.oddfolk.swing.MainWindow;

/**
 * Starts the game: opens the main window, which shows the main menu.
 */
public class Main {

    /**
     * The game's one random source; set here because static initialisers read it.
     */
    public static Random R = new Random();

    public static MainWindow mainWindow;

    private static final LPFLogger LOGGER = LPFLogger.getLogger("oddfolk");

    public static LPFLogger getLogger() {
        return LOGGER;
    }

    /**
     * Replaces any open window by a new one sized by the "scale" setting.
     */
    public static void initiateMainWindow() {
        if (mainWindow != null) mainWindow.dispose();
        mainWindow = new MainWindow((int) Settings.get("scale"));
        mainWindow.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        mainWindow.setVisible(true);
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(Main::initiateMainWindow);
    }
}
