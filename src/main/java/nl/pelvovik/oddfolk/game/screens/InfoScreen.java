/*
 * Message log panel drawn under the game view. Static addMessage calls append through the single
 * live instance, which keeps at most twenty messages. The constructor sizes the panel from the
 * main window and the current game view, then registers itself, so a GameScreen instance must
 * exist first, and messages can only be added while an InfoScreen is live; onClose clears it
 * again. Each draw wraps the messages to the panel width, stacks them upward from above the bottom
 * row and fades them by age, and the bottom row shows whether the world's executor is busy.
 */
package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ThreadPoolExecutor;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.input.KeyHandler;
import nl.pelvovik.oddfolk.game.utilities.RareMath;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.World;

import org.jetbrains.annotations.NotNull;

public class InfoScreen implements IScreen {
    private int left;
    private int top;
    private int width;
    private int height;

    private float guiSize;

    private ConcurrentLinkedQueue<Message> messages = new ConcurrentLinkedQueue<>();

    private static InfoScreen instance;

    protected Color backgroundColor = new Color(18, 22, 24);
    protected char backgroundChar = ' ';


    public InfoScreen(float guiSize) {
        this.guiSize = guiSize;
        this.onOpen();
        instance = this;
    }

    @Override
    public KeyHandler getKeyHandler() {
        return null;
    }

    @Override
    public void onOpen() {
        int wid = Main.mainWindow.getPanel().getWidthInCharacters();
        int hei = Main.mainWindow.getPanel().getHeightInCharacters();
        width = Math.round(wid * guiSize);
        // Takes the rows the game view leaves free, so top equals the view height and the panel
        // starts right under the view; for example, 50 rows with a 40-row view give height 10 and
        // top 40.
        height = hei - GameScreen.getInstance().getViewHeight();
        top = hei - height;
        left = 0;
    }

    @Override
    public void onClose() {
        instance = null;
    }

    @Override
    public void displayOutput(@NotNull AsciiPanel panel) {
        panel.clear(backgroundChar, left, top, width, height, backgroundColor.brighter(), backgroundColor);

        int i = 0, blend;
        // One copy serves both passes, so a message added meanwhile cannot shift the rows.
        final Message[] shown = messages.toArray(new Message[0]);
        // Each message's blend weight is 1-blend/20 after the increment below. With 4 messages,
        // the oldest gets 3/20 and the newest 0, before rounding by roundToFraction.
        blend = 20-shown.length;

        //count the wrapped lines of all messages to find the starting row
        for (Message mes : shown) {
            String[] ss = Tools.cutAtEvery(mes.getText(), width-2);
            i -= ss.length;
        }

        //render messages
        for (Message mes : shown) {
            blend++;
            for (String s : Tools.cutAtEvery(mes.getText(), width-2)) {
                // Older lines above the info area are left out. Clamps to width-2 columns,
                // keeping a one-column margin on each side.
                int row = top+height-2+i++;
                if (row < top) continue;
                panel.write(s.substring(0, Math.min(s.length(), width-2)), left+1, row,
                        GameScreen.blend(mes.getColor(), backgroundColor, RareMath.roundToFraction(1-(blend)/20f, 6L)), backgroundColor);
            }
        }

        if (World.getExecutorService() instanceof ThreadPoolExecutor) {
            int count = ((ThreadPoolExecutor) World.getExecutorService()).getActiveCount();
            if (count > 0) {
                panel.write("Working...", left+1, top+height-1, backgroundColor.brighter().brighter(), backgroundColor);
            }
        } else {
            panel.write("no", left + 1, top + height - 1);
        }
    }

    @Override
    public IScreen onInput(KeyEvent e) {

        return null;
    }

    public static void addMessage(Message m) {
        instance.messages.add(m);
        while (instance.messages.size() > 20) instance.messages.poll();
    }

    public static void addMessage(String s, Color color) {
        addMessage(new Message(s, color));
    }

    public static void addMessage(String s) {
        addMessage(s, Color.lightGray);
    }
}
