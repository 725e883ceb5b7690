/*
 * Shows a bordered box with a title and a one-line centred description, reusing PauseScreen's
 * border drawing but none of its menu. On construction it starts a 200 ms Swing timer. Each tick
 * lowers the player's radius by one and ticks the world, and the timer stops once no game instance
 * exists or the radius is zero. Keys close the box only when closeOnInput is set, through the
 * inherited onClose, which clears GameScreen's pause screen.
 */
package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Timer;

import nl.pelvovik.oddfolk.Main;

import org.jetbrains.annotations.NotNull;

public class NotificationScreen extends PauseScreen {
    private String description;
    private boolean closeOnInput;
    private long timeAlive;
    Timer timer;

    public NotificationScreen(String title, String description, int left, int top, int width, int height) {
        super(left, top, width, height);
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.title = title;
        this.description = description;

        ActionListener taskPerformer = evt -> {
            // Stops when no game is running or the radius has reached zero.
            if (GameScreen.getInstance() == null || GameScreen.getPlayer().getRadius() <= 0) {
                timer.stop();
                return;
            }

            // A radius of 5 reaches zero after five ticks, about one second, and the next tick
            // stops the timer.
            GameScreen.getPlayer().setRadius(GameScreen.getPlayer().getRadius() - 1);
            GameScreen.getWorld().onTick();
        };
        timer = new Timer(200, taskPerformer);
        timer.start();

        onOpen();
    }

    public NotificationScreen(String title, String description) {
        // The width fits the longer of title and description plus 2 border cells, and the height
        // of 5 leaves one middle row. Left starts at 0 and is then centred: a 20-character
        // description on an 80-wide panel gives width 22 and left 40 - 11 = 29.
        this(title, description, 0, 5, Math.max(title.length() + 2, description.length() + 2), 5);

        left = Main.mainWindow.getPanel().getWidthInCharacters() / 2 - width / 2;
    }

    @Override
    public IScreen onInput(@NotNull KeyEvent event) {
        if (closeOnInput) {
            onClose();
        }
        return this;
    }

    @Override
    public void displayOutput(@NotNull AsciiPanel panel) {
        Color back = new Color(27, 29, 24);
        panel.clear(' ', left, top, width, height, null, back);
        drawBorder(panel);
        // Centres the description horizontally on the middle row, which is top + 2 for the default
        // height of 5.
        panel.write(description, left + width / 2 - description.length() / 2, top + height / 2, null, back);
    }

    /**
     * The PauseScreen constructor calls onOpen, which dispatches to this empty override, so no
     * menu keybinds are ever registered for this box.
     */
    @Override
    public void onOpen() {

    }

    public String getDescription() {
        return description;
    }

    public boolean isCloseOnInput() {
        return closeOnInput;
    }

    public void setCloseOnInput(boolean closeOnInput) {
        this.closeOnInput = closeOnInput;
    }
}
