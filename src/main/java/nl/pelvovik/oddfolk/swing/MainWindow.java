/*
 * Hosts the game in a window: it draws the current screen and then each queued dialog onto one
 * ASCII panel, and sends each key press either to the head dialog or to the current screen. A
 * screen's onInput returns the next screen, and when that differs the old one is closed before the
 * new one is opened, the same order setScreen follows. Shift plus slash is caught first and shows
 * the keybind list as a dialog. Static helpers save and load the world with Java serialization,
 * and the manifest read at start is kept in a static map.
 */
package nl.pelvovik.oddfolk.swing;

import asciiPanel.AsciiFont;
import asciiPanel.AsciiPanel;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.JFrame;

import nl.pelvovik.lpf.logging.LPFLogger;
import nl.pelvovik.lpf.tools.FileManager;
import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.input.ModifierKey;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.IScreen;
import nl.pelvovik.oddfolk.game.screens.MenuScreen;
import nl.pelvovik.oddfolk.game.screens.dialogs.DialogScreen;
import nl.pelvovik.oddfolk.game.screens.dialogs.InfoDialogScreen;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.WorldObject;

public class MainWindow extends JFrame implements KeyListener {

    private AsciiPanel panel;

    private IScreen screen;

    private LPFLogger logger;

    /**
     * Dialogs are drawn in the order they were added, after the screen, but only the head (oldest)
     * one gets key presses while any are queued.
     */
    private final ConcurrentLinkedQueue<DialogScreen> dialogs = new ConcurrentLinkedQueue<>();

    /**
     * Starts as an empty map, so getManifest returns this empty map rather than null if reading
     * the manifest fails.
     */
    private static Map<String, String> manifest = Map.ofEntries();

    public MainWindow(int scale) {

        try {
            // On an IOException the stack trace is printed and the window is still built, keeping
            // the previous map.
            manifest = getManifestMap();
            manifest.forEach((key, value) -> {
                System.out.println(key + ": " + value);
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        // With focus traversal keys off, Tab reaches keyPressed instead of moving focus.
        setFocusTraversalKeysEnabled(false);

        logger = LPFLogger.getLogger(this);

        // The grid scales with scale * 0.13: scale 10 gives about 1.3, so 92 * 1.3 truncates to
        // 119 columns and 48 * 1.3 truncates to 62 rows.
        panel = new AsciiPanel((int) (92 * (scale * 0.13f)), (int) (48 * (scale * 0.13f)));
        panel.setAsciiFont(AsciiFont.CP437_12x12);
        add(panel);
        // The menu is opened before the key listener is added, so no key reaches a screen before
        // its onOpen.
        screen = new MenuScreen();
        screen.onOpen();

        addKeyListener(this);

        // The objects folder is created when absent, so loadObjects always gets an existing
        // directory, even if it is empty.
        final File dir = new File(FileManager.getWorkingDirectory() + File.separator +"json" + File.separator + "objects");
        if(!dir.exists()) {
            dir.mkdirs();
        }

        WorldObject.loadObjects(dir);

        // pack sizes the frame to the panel, so it must follow add(panel) and come before
        // centring, which uses that size.
        pack();
        setLocationRelativeTo(null);
        setResizable(false);

        repaint();
    }

    private Map<String, String> getManifestMap() throws IOException {
        // Every MANIFEST.MF the class loader can see is read into one map, and a later manifest
        // overwrites keys an earlier one set.
        Enumeration<URL> manifests = getClass().getClassLoader().getResources("META-INF/MANIFEST.MF");
        Map<String, String> manifestMap = new HashMap<>();
        while (manifests.hasMoreElements()) {
            URL url = manifests.nextElement();
            InputStream in = url.openStream();
            if (in != null) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String s;
                while((s = reader.readLine()) != null) {
                    // Only the first colon parts key from value, so a value may hold colons.
                    String[] split = s.split(":", 2);

                    if(split.length > 1) {
                        manifestMap.put(split[0].trim(), split[1].trim());
                    } else {
                        // the first line without a key/value pair ends this manifest's scan
                        break;
                    }
                }
                reader.close();
            } else {
                // A null stream stops the scan of all remaining manifests, not just this one.
                System.out.println("url = " + url);
                break;
            }
        }
        return manifestMap;
    }

    @Override
    public void repaint() {
        // The screen is drawn first so that the dialogs drawn after it sit on top.
        screen.displayOutput(panel);

        dialogs.forEach((d) -> {
            d.displayOutput(panel);
        });

        super.repaint();
    }

    @Override
    public void keyTyped(KeyEvent keyEvent) {

    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
        // This check runs before dialogs or the screen see the key, so the help opens even while a
        // dialog is showing.
        if (keyEvent.getKeyCode() == KeyEvent.VK_SLASH && ModifierKey.checkFor(keyEvent, ModifierKey.SHIFT)) {
           StringJoiner sj = new StringJoiner("\n");

            int padding = 0;

            // Inside a game screen that has an active sub-screen, the list shows the sub-screen's
            // bindings instead.
            IScreen screen = this.screen;
            if(screen instanceof GameScreen) {
                IScreen activeScreen = ((GameScreen) this.screen).getActiveScreen();
                if(activeScreen != null) {
                    screen = activeScreen;
                }
            }

            // The first pass finds the widest key string so the second can pad with dots into one
            // column: keys "W" and "Esc" give padding 3, producing "W....Move" and "Esc..Menu".
            for(Keybind b : screen.getKeyHandler().getKeybinds()) {
                if(b != null) {
                    padding = Math.max(padding, b.getKeyString().length());
                }
            }

            for(Keybind b : screen.getKeyHandler().getKeybinds()) {
                if(b != null) {
                    sj.add(String.format("%s..%s%s", b.getKeyString(), ".".repeat(padding - b.getKeyString().length()), b.getActionString()));
                }
            }

            addDialog(new InfoDialogScreen("KEYBINDS", sj.toString()));

            // Returning here skips the repaint, and addDialog does not repaint either, so the list
            // appears on the next repaint.
            return;
        }

        if (!this.dialogs.isEmpty()) {
            dialogs.peek().onInput(keyEvent);
        } else {
            IScreen s = screen;
            screen = screen.onInput(keyEvent);
            // Returning the same screen keeps it open without onClose or onOpen being called.
            if(!s.equals(screen)) {
                s.onClose();
                screen.onOpen();
            }
        }

        repaint();
    }

    public static Map<String, String> getManifest() {
        return manifest;
    }

    @Override
    public void keyReleased(KeyEvent keyEvent) {

    }

    public LPFLogger getLogger() {
        return logger;
    }

    public AsciiPanel getPanel() {
        return panel;
    }

    public IScreen getScreen() {
        return screen;
    }

    public void setScreen(IScreen screen) {
        // The outgoing screen is closed before the new one is stored and opened.
        this.screen.onClose();
        this.screen = screen;
        screen.onOpen();
        repaint();
    }

    /**
     * Reads world.sav from the current directory and returns null when the file is missing,
     * unreadable or not a World; errors are printed, not thrown.
     */
    public static World load() {
        World world = null;

        File f = new File("world.sav");
        System.out.println(f.getAbsolutePath());
        if (f.exists()) {
            try (FileInputStream fis = new FileInputStream(f)) {
                try (ObjectInputStream ois = new ObjectInputStream(fis)) {
                    world = (World) ois.readObject();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.out.println(world);
        return world;
    }

    public static void save(World world) {
        File f = new File("world.sav");
        System.out.println(f.getAbsolutePath());
        // Opening the stream empties any existing world.sav before the world is written; errors
        // are printed, not thrown.
        try (FileOutputStream fos = new FileOutputStream(f)) {
            try (ObjectOutputStream oos = new ObjectOutputStream(fos)) {
                oos.writeObject(world);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ConcurrentLinkedQueue<DialogScreen> getDialogs() {
        return dialogs;
    }

    /**
     * New dialogs join the tail, so one gets input only after all earlier dialogs are removed.
     */
    public void addDialog(DialogScreen dialog) {
        this.dialogs.add(dialog);
    }

    public void removeDialog(DialogScreen dialogScreen) {
        this.dialogs.remove(dialogScreen);
    }
}
