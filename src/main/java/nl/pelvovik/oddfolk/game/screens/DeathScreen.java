/*
 * Death overlay built on the pause screen: it shows a "YOU DIED" title and a two-entry menu while
 * a Swing timer shrinks the player's radius by one every 200 ms, ticking the world after each
 * step. The timer stops itself once the radius reaches zero or no game instance remains, and
 * choosing Main Menu stops it before the game is unloaded and replaced by a menu screen.
 */
package nl.pelvovik.oddfolk.game.screens;

import java.awt.Color;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.input.KeyHandler;
import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.screens.dialogs.WarningDialogScreen;
import nl.pelvovik.oddfolk.game.screens.menu.Menu;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;

public class DeathScreen extends PauseScreen {
    Timer timer;

    public DeathScreen(int left, int top, int width, int height) {
        super(left, top, width, height);
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        // The key handler and menu must exist before onOpen runs below, because onOpen binds keys
        // straight to this menu.
        keyHandler = new KeyHandler();
        menu = new Menu();
        menu.addEntries(
                new MenuEntry("Main Menu", new Color(152, 151, 159), event -> {
                    // The timer ends with this game; left running, it fails once the menu replaces it.
                    timer.stop();
                    onClose();
                    if (GameScreen.getInstance() != null) {
                        GameScreen.getInstance().unload();
                    }
                    GameScreen.setInstance(new MenuScreen());
                    System.gc();
                }),
                new MenuEntry("Exit Game", new Color(155, 49, 57), event -> Main.mainWindow.addDialog(new WarningDialogScreen("This will delete the current world!", event1 -> {
                    Main.mainWindow.dispose();
                    System.exit(0);
                })))
        );
        this.onOpen();


        // shrink the player's radius step by step, ticking the world, until it reaches zero
        ActionListener taskPerformer = evt -> {
            // The check runs before each step, so a radius of 3 takes three firings (about 600 ms)
            // to reach 0, and the fourth firing stops the timer.
            if (GameScreen.getInstance() == null || GameScreen.getPlayer().getRadius() <= 0) {
                timer.stop();
                return;
            }
            GameScreen.getPlayer().setRadius(GameScreen.getPlayer().getRadius() - 1);
            GameScreen.getWorld().onTick();
        };
        // A javax.swing.Timer repeats by default and runs its listener on the event dispatch
        // thread.
        timer = new Timer(200, taskPerformer);
        timer.start();

        title = "YOU DIED";
    }

    @Override
    public void onOpen() {
        keyHandler.addKey(new Keybind(event -> menu.moveUp(), Keybind.UP),
                new Keybind(event -> menu.moveDown(), Keybind.DOWN),
                new Keybind(event -> menu.select(), Keybind.RIGHT_OR_SELECT));
    }
}
