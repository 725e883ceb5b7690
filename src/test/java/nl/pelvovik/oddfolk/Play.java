package nl.pelvovik.oddfolk;

import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.function.BiPredicate;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import asciiPanel.AsciiPanel;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.entities.Bodypart;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

/**
 * Plays the game as a player would: the real window, keys handed to it, the screen read back.
 */
public final class Play {

    private Play() {
    }

    /** Runs on the Swing thread and waits for it. */
    public static void swing(Runnable r) {
        try {
            EventQueue.invokeAndWait(r);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new main window showing the main menu. */
    public static void menu() {
        swing(Main::initiateMainWindow);
    }

    /** "New Game" from the main menu, waiting until the game screen shows the new world. */
    public static GameScreen newGame() {
        menu();
        press(KeyEvent.VK_ENTER);
        return awaitGame();
    }

    /** Waits until the window shows a game, such as the one "New Game" builds. */
    public static GameScreen awaitGame() {
        long end = System.currentTimeMillis() + 30_000;
        while (!(Main.mainWindow.getScreen() instanceof GameScreen)) {
            if (System.currentTimeMillis() > end) throw new IllegalStateException("no world was built");
            pause(100);
        }
        idle();
        return GameScreen.getInstance();
    }

    public static void press(int keyCode) {
        press(keyCode, KeyEvent.CHAR_UNDEFINED, 0);
    }

    public static void press(int keyCode, char keyChar, int modifiers) {
        idle();
        swing(() -> Main.mainWindow.keyPressed(new KeyEvent(Main.mainWindow, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, keyCode, keyChar)));
        idle();
    }

    /** Types text into the screen that has the keys, such as the command line. */
    public static void type(String text) {
        for (char c : text.toCharArray()) press(KeyEvent.getExtendedKeyCodeForChar(c), c, 0);
    }

    /** ";" then the command and Enter. */
    public static void command(String command) {
        press(KeyEvent.VK_SEMICOLON, ';', 0);
        type(command);
        press(KeyEvent.VK_ENTER, '\n', 0);
    }

    /** The key that points from the player one cell by (dx, dy). */
    public static int direction(int dx, int dy) {
        return new int[][]{{KeyEvent.VK_Y, KeyEvent.VK_H, KeyEvent.VK_B}, {KeyEvent.VK_K, KeyEvent.VK_PERIOD, KeyEvent.VK_J},
                {KeyEvent.VK_U, KeyEvent.VK_L, KeyEvent.VK_N}}[dx + 1][dy + 1];
    }

    /** Moves the player one cell in from the world's last column and row, onto a cleared cell, so the cells east and south of it are in the world. */
    public static void awayFromTheEastAndSouthEdges() {
        EntityPlayer player = GameScreen.getPlayer();
        World world = player.getWorld();
        int x = (int) Math.min(player.getX(), world.getWidth() - 2), y = (int) Math.min(player.getY(), world.getHeight() - 2), z = (int) player.getZ();
        if (x == player.getX() && y == player.getY()) return;
        swing(() -> {
            world.setTile(x, y, z, null);
            player.getLocation().teleport(x, y, z);
        });
    }

    /** A cell beside the player that it can walk onto, as {dx, dy}. */
    public static int[] freeDirection() {
        int[] d = freeDirection((dx, dy) -> true);
        if (d == null) throw new IllegalStateException("the player is walled in");
        return d;
    }

    /** A cell beside the player that it can walk onto and that is wanted, as {dx, dy}, or null. */
    private static int[] freeDirection(BiPredicate<Integer, Integer> wanted) {
        EntityPlayer player = GameScreen.getPlayer();
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                if ((dx != 0 || dy != 0) && wanted.test(dx, dy) && player.getWorld().canMoveEntity(player, player.getX() + dx, player.getY() + dy, player.getZ()))
                    return new int[]{dx, dy};
        return null;
    }

    /**
     * Clears the creature's level as far as it wanders (a new game may put the player and so the
     * creature in a house with no door), steps the player out of reach of the creature beside it
     * (a creature waits while its next step is taken), then waits; whether the creature left its
     * cell within 600 waits (a place it cannot reach, such as one across water, takes it 100 steps
     * to give up: 267 waits at a deer's speed on the slowest sand).
     */
    public static boolean movesOnItsOwn(Entity creature) {
        EntityPlayer player = GameScreen.getPlayer();
        World world = creature.getWorld();
        Tile[][][] tiles = world.getTiles();
        int r = creature.getRadius(), x = (int) creature.getX(), y = (int) creature.getY(), z = (int) creature.getZ();
        // Straight into the array, as World.setTile would work out the whole world's light again for each cell.
        swing(() -> {
            for (int i = Math.max(0, x - r); i <= Math.min(world.getWidth() - 1, x + r); i++)
                for (int j = Math.max(0, y - r); j <= Math.min(world.getHeight() - 1, y + r); j++) tiles[i][j][z] = null;
        });
        String start = creature.getLocation().toPoint().toString();
        int[] away = freeDirection((dx, dy) -> Math.max(Math.abs(player.getX() + dx - creature.getX()), Math.abs(player.getY() + dy - creature.getY())) > 1);
        if (away != null) press(direction(away[0], away[1]));
        for (int i = 0; i < 600 && start.equals(creature.getLocation().toPoint().toString()); i++) press(KeyEvent.VK_PERIOD);
        return !start.equals(creature.getLocation().toPoint().toString());
    }

    /** "spawn" from the command line; the new creature. */
    public static Entity spawn(String species) {
        List<Entity> before = new ArrayList<>(GameScreen.getWorld().getEntities());
        command("spawn " + species);
        return GameScreen.getWorld().getEntities().stream().filter(e -> !before.contains(e)).findFirst().orElseThrow();
    }

    /** The key that points from the player at a creature beside it. */
    public static int towards(Entity entity) {
        EntityPlayer player = GameScreen.getPlayer();
        return direction((int) (entity.getX() - player.getX()), (int) (entity.getY() - player.getY()));
    }

    /** The health of all a creature's parts together. */
    public static double health(Entity entity) {
        return entity.getBodyparts().stream().mapToDouble(Bodypart::getHealth).sum();
    }

    /**
     * Waits until the world's ticks and light updates are done, as the game does for keys. A task
     * that a thread has taken but not yet begun counts as neither active nor queued, so first each
     * of the pool's threads takes one waiting task: when they all meet, every earlier task has ended.
     */
    public static void idle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) World.getExecutorService();
        if (pool == null) return;
        CyclicBarrier all = new CyclicBarrier(pool.getMaximumPoolSize() + 1);
        for (int i = 0; i < pool.getMaximumPoolSize(); i++) pool.submit(() -> meet(all));
        meet(all);
        while (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) pause(1);
    }

    private static void meet(CyclicBarrier barrier) {
        try {
            barrier.await(60, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new IllegalStateException("the world's tasks did not end", e);
        }
    }

    public static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Everything the window shows now, row by row. */
    public static String screen() {
        StringBuilder sb = new StringBuilder();
        swing(() -> {
            Main.mainWindow.repaint();
            AsciiPanel panel = Main.mainWindow.getPanel();
            for (int y = 0; y < panel.getHeightInCharacters(); y++) {
                for (int x = 0; x < panel.getWidthInCharacters(); x++) sb.append(panel.getCharacterAt(x, y));
                sb.append('\n');
            }
        });
        return sb.toString();
    }
}
