/*
 * Runs the main play view: it holds the world and player statically, animates them on a Swing
 * timer and draws the map, side panels and any stacked sub-screens. The constructor builds a timer
 * that fires every 50 ms. Each tick fast-forwards time while the player sleeps, refreshes water
 * and grass noise, runs onFrame for particles, entities and animated tiles, then repaints.
 * displayOutput draws each view cell layer by layer as tile, then entity, then particle, shaded by
 * daylight and distance, then adds overlays, panels and sub-screens. Key input goes to the
 * earliest-added sub-screen if one is open; otherwise it goes to the key bindings and the world.
 */
package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import javax.swing.Timer;
import javax.vecmath.Point2i;

import nl.pelvovik.lpf.logging.LPFLogger;
import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.Settings;
import nl.pelvovik.oddfolk.game.commands.CommandHandler;
import nl.pelvovik.oddfolk.game.input.KeyHandler;
import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.input.ModifierKey;
import nl.pelvovik.oddfolk.game.utilities.RareMath;
import nl.pelvovik.oddfolk.game.utilities.Time;
import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.Inventory;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.AttributeStorage;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.entities.ai.AIEntity;
import nl.pelvovik.oddfolk.game.world.generation.EntityHumanBuilder;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;
import nl.pelvovik.oddfolk.game.world.items.tools.ItemHammer;
import nl.pelvovik.oddfolk.game.world.items.weapons.ItemRevolver;
import nl.pelvovik.oddfolk.game.world.particles.IParticle;
import nl.pelvovik.oddfolk.game.world.particles.ParticleGenerator;
import nl.pelvovik.oddfolk.game.world.particles.TickedParticle;
import nl.pelvovik.oddfolk.game.world.particles.UntickedParticle;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;
import nl.pelvovik.oddfolk.game.world.tiles.TileStorage;
import nl.pelvovik.oddfolk.game.world.tiles.nature.TileGrass;
import nl.pelvovik.oddfolk.game.world.tiles.nature.TileWater;

import org.jetbrains.annotations.NotNull;

/**
 * Main game screen
 */
@SuppressWarnings("WeakerAccess")
public class GameScreen implements IScreen {
    /**
     * Fraction of the width and height given to the constructor that becomes the map view; for
     * example 100x60 becomes 65x39. It is also passed to InfoScreen.
     */
    private final static float guiSize = 0.65f;
    private int animCounter = 0;
    /**
     * Shared static screen reference; the timer stops itself once this holds anything other than a
     * GameScreen, and getInstance casts it back.
     */
    private static IScreen instance;
    /**
     * Insertion-ordered set of overlay screens: the first one added receives all input, and all
     * are drawn in order after the map, so later ones end up on top. Adding the same object twice
     * has no effect.
     */
    private LinkedHashSet<IScreen> subScreens = new LinkedHashSet<>();
    private InfoScreen infoScreen;
    private static EntityPlayer player;
    private static World world;
    private KeyHandler keyHandler;
    /**
     * Advanced by 0.25 per timer tick, so Math.round(curFrame) % 2 flips about every four ticks
     * (roughly 200 ms) and drives the blinking overlays.
     */
    private float curFrame = 0f;
    private RadarScreen radarScreen;
    private InspectScreen playerScreen;

    /**
     * The player's position, except in Watch mode, where it is the cursor; getScrollX/getScrollY
     * centre the view on it.
     */
    private int centerX, centerY;
    private int viewWidth, viewHeight;
    private final LPFLogger logger;

    /**
     * Distance falloff factor: dist = 1 - hypot * distMod * (20 / renderRadius). With a render
     * radius of 20 the factor is 0.05, so dist reaches 0 at 20 tiles; with a radius of 10 it
     * reaches 0 at 10 tiles.
     */
    private static double distMod = 0.05;
    /**
     * Watch mode: movement keys move the cursor in centerX/centerY instead of the player, and most
     * action keys are ignored.
     */
    private boolean look = false;
    private Timer timer = null;
    /**
     * Turns on the coordinate and weather readout; when lighting is off, it also tints tiles blue
     * by precipitation.
     */
    public static boolean debug;

    /**
     * Sets the static instance and world first, because the timer and the init methods read them.
     * Any exception is printed and swallowed, which can leave later fields unset.
     */
    public GameScreen(int width, int height, World world, boolean loaded) {
        logger = LPFLogger.getLogger(this);
        try {
            GameScreen.instance = this;
            GameScreen.world = world;
            keyHandler = new KeyHandler();
            width = Math.round(width * guiSize);
            height = Math.round(height * guiSize);
            viewWidth = width;
            viewHeight = height;
            infoScreen = new InfoScreen(guiSize);
            int delay = 50; //milliseconds
            // Tick handler. It skips all work while a PauseScreen is open, so the game stays
            // frozen.
            ActionListener taskPerformer = evt -> {
                if (!(GameScreen.instance instanceof GameScreen)) {
                    timer.stop();
                    return;
                }
                if (getPauseScreen() != null) return;
                // While the player sleeps, each tick advances the world by 300000 time units, and
                // the player wakes once getDaylight(0L) falls below 0.3.
                if (player.isSleeping()) {
                    if (world.getDaylight(0L) < 0.3) {
                        player.setSleeping(false);
                    }
                    world.onTick(300000L);
                }
                TileWater.updateNoise();
                TileGrass.updateNoise();
                GameScreen.this.onFrame();
                curFrame += 0.25f;
                Main.mainWindow.repaint();
            };
            timer = new Timer(delay, taskPerformer);
            // initLoaded creates a fresh player only when none has been set statically, so a
            // loaded game relies on setPlayer having been called first.
            if (loaded) {
                initLoaded();
            } else {
                initNew();
            }
            // Side panels take 35% of the panel width and half its height, minus one each. For a
            // 160x90 panel, ww = 55 and hh = 44, so the player panel sits at column 105, top 0.
            // The radar sits below it at row 45 with height hh + 1 = 45.
            int wid = Main.mainWindow.getPanel().getWidthInCharacters();
            int hei = Main.mainWindow.getPanel().getHeightInCharacters();
            int ww = Math.round(wid * .35f) - 1;
            int hh = Math.round(hei * .50f) - 1;
            int top = 0;
            int left = wid - ww;
            playerScreen = new InspectScreen(left, top, ww, hh, player, true);
            playerScreen.title = "YOU";
            playerScreen.showBorder = false;
            playerScreen.offsetHorizontal = 0;
            // Both the view centre and the player panel need the player, so this has to come after
            // initLoaded/initNew.
            centerX = (int) player.getX();
            centerY = (int) player.getY();
            CommandHandler.get();
            // The timer starts only after the player exists, because the tick handler dereferences
            // player.
            timer.start();
            MenuScreen.setInstance(null);
            radarScreen = new RadarScreen(player, wid - ww, hei - hh - 1, ww, hei - (hei - hh) + 1, world);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLoaded() {
        if (player == null) initNew();
    }

    /**
     * Stores the player statically, gives it the starting kit (including a wielded hammer) and
     * then runs one world tick.
     */
    private void initWithPlayer(EntityPlayer player) {
        GameScreen.player = player;
        Item revolver = new ItemRevolver();
        revolver.getMeta().put("model", "Iver Johnson Safety Automatic Revolver 32 S&W");
        player.getInventory().addItem(revolver);
        player.getInventory().addItems("i_bandage", "i_wrench");
        player.setObjectWielding(new ItemHammer());
        player.getInventory().addItems("i_kitchenknife", "i_seed", "i_seed");

        world.onTick();
    }

    private void initNew() {
        EntityHumanBuilder playerBuilder = new EntityHumanBuilder(EntityHumanBuilder.Type.PLAYER);
        initWithPlayer((EntityPlayer) playerBuilder.spawn());
    }

    /**
     * Clears only the static world; player, instance and the timer are left as they are.
     */
    public final void unload() {
        world = null; //discard
    }

    /**
     * Advances the world one tick, then stacks an InventoryScreen on top of any existing
     * sub-screens.
     */
    public void showInventory(Inventory inventory, Entity entity) {
        logger.getLogger().info("Showing " + inventory);
        world.onTick();
        setInvScreen(new InventoryScreen(inventory, entity));
    }

    /**
     * Water drops are spawned over a square of side 2 * renderRadius around the player. Only cells
     * with 1 <= xx <= width and 1 <= yy <= height are considered.
     */
    private void onFrame() {
        for (int x = 0; x < player.getRenderRadius() * 2; x++) {
            for (int y = 0; y < player.getRenderRadius() * 2; y++) {
                int xx = (int) (x + player.getX() - player.getRenderRadius());
                int yy = (int) (y + player.getY() - player.getRenderRadius());
                if (xx <= 0 || xx > world.getWidth() || yy <= 0 || yy > world.getHeight()) continue;
                // The chance per cell per tick is the precipitation times 0.01; for example, 0.5
                // gives a 0.5% chance.
                if (Main.R.nextDouble() < world.getWeather().getPrecipitationAt(xx, yy) * 0.01) {
                    ParticleGenerator.createWaterDrop(new Location(xx, yy, 3f, world));
                }
            }
        }
        world.getUntickedParticles().forEach(UntickedParticle::onFrame);
        world.getEntities().forEach(entity -> entity.onFrame());
        world.getTickedParticles().forEach(t -> t.onFrame());
        // Only cells inside the view window are visited here. Items lying on tiles and the
        // contents of storage tiles are animated, and animated tiles are redrawn straight onto the
        // panel between full repaints.
        for (int i = 0; i < viewWidth; i++) {
            for (int j = 0; j < viewHeight; j++) {
                Tile[] t = world.getTiles()[i + getScrollX()][j + getScrollY()];
                for (int z = world.getzHeight() - 1; z >= 0; z--) {
                    Tile tile = t[z];
                    if (tile != null) {
                        if (tile.hasItemsLayingOn()) tile.getItemsLayingOn().forEach(WorldObject::onFrame);
                        if (tile.hasAttribute(AttributeStorage.class)) {
                            tile.getAttributeByClass(AttributeStorage.class).getInventory().getItems().forEach(WorldObject::onFrame);
                        } else if (tile instanceof TileStorage) {
                            ((TileStorage) tile).getInventory().getItems().forEach(WorldObject::onFrame);
                        }
                        // Each tile's exception is printed and then skipped, so one failing tile
                        // does not stop the rest of the frame.
                        try {
                            if (tile.hasAnimation()) {
                                tile.onFrame();
                                renderTile(Main.mainWindow.getPanel(), getScrollX(), getScrollY(), i, j, z, i, j, 1, GameScreen.renderLighting);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps the view inside the world. With viewWidth 65 and centerX 10, 10 - 32 = -22 becomes 0.
     * With world width 512 and centerX 500, 468 is capped to 447. A world narrower than the view
     * gives 0.
     */
    public int getScrollX() {
        return Math.max(0, Math.min(centerX - viewWidth / 2, world.getWidth() - viewWidth));
    }

    public int getScrollY() {
        return Math.max(0, Math.min(centerY - viewHeight / 2, world.getHeight() - viewHeight));
    }

    private static boolean renderLighting = true;

    /**
     * Scales each channel by val and clamps it to 0..1 for the float Color constructor; for
     * example (200,100,50) with val 1.5 gives (1.0, 0.588, 0.294).
     */
    public Color tint(Color c, float val) {
        return new Color(Math.max(0, Math.min(1, (c.getRed() / 255f * val))), Math.max(0, Math.min(1, c.getGreen() / 255f * val)), Math.max(0, Math.min(1, c.getBlue() / 255f * val)));
    }

    private void renderTile(AsciiPanel panel, int left, int top, int x, int y, int z, int screenX, int screenY, int scale, boolean renderLighting) {
        renderTile(panel, left, top, x, y, z, screenX, screenY, scale, renderLighting, false);
    }

    /**
     * Converts view cell (x,y) to world coordinates (x + left) * scale and reads the tile one
     * layer below z. An item lying on the tile replaces the tile's symbol and foreground colour.
     */
    private void renderTile(AsciiPanel panel, int left, int top, int x, int y, int z, int screenX, int screenY, int scale, boolean renderLighting, boolean renderTerritories) {
        try {
            int rx = (x + left) * scale;
            int ry = (y + top) * scale;
            int centerX = (int) player.getX(), centerY = (int) player.getY();
            double dist = Math.max(0, Math.min(1, 1d - Math.hypot(rx - centerX, ry - centerY) * (GameScreen.distMod * (20f / player.getRenderRadius()))));
            Tile t = world.getTile(rx, ry, z - 1);
            if (t == null) return;
            Color c = t.getColor();
            if (renderTerritories && t.getTerritory() != null)
                c = blend(c, t.getTerritory().getColor(), 0.5);
            char symbol;
            if (t.hasItemsLayingOn()) symbol = t.getItemLayingOn().getSymbol();
            else symbol = t.getSymbol();
            // Unlit path: the background is the tile colour mixed 70% toward black tinted by the
            // player's blink colour, and the foreground fades toward black as the blink value
            // grows.
            if (!renderLighting) {
                if (GameScreen.debug)
                    c = blend(c, Color.blue, world.getWeather().getPrecipitationAt(rx, ry) * 0.8);
                Color back = blend(c, blend(Color.black, player.getBlinkColor(), player.getBlink()), 0.7f);
                Color fore = blend(t.hasItemsLayingOn() ? t.getItemLayingOn().getColor() : c, Color.black, player.getBlink());
                panel.write(symbol, screenX, screenY, fore, back);
                return;
            }
            // Lit path: a tile outside the player's sight is drawn from memory only while its age
            // is below seeMemory. That grey fades toward black by max(0.35, age / seeMemory), so
            // with seeMemory 100 and age 50 the blend is 0.5.
            boolean see = player.getAi().canSee(rx, ry, z);
            dist = Math.max(dist, 0.1);
            double s = world.getDaylight(Time.HOUR);
            if (!see) {
                // Tiles seen recently are drawn from memory, fading out over time
                if (world.getTime() - t.getLastSeen(player) < player.getAi().getSeeMemory())
                    panel.write(t.getSeen(player).getSymbol(), screenX, screenY, blend(blend(Color.darkGray, Color.black, Math.max(0.35f, (float) (world.getTime() - t.getLastSeen(player)) / player.getAi().getSeeMemory())), Color.black, player.getBlink()), blend(Color.black, player.getBlinkColor(), player.getBlink()));
            } else {
                // Shading amount from daylight s and distance dist: for example s 0.4 and dist 1
                // (on the player) give -0.1 + 0.8 - 0.4 = 0.3, while s 0.3 and dist 1 give 0. A
                // larger f pushes the foreground to dark gray and the background to black.
                double f = RareMath.roundToFraction(Math.max(0, Math.min(1, (s - 0.5) + s * 2 - (dist - 0.8) * 2)), 3);
                // The tile's light caps the shading at 1 - light, so light 0.9 limits f to 0.1;
                // the 0.01 floor keeps f above zero.
                f = Math.max(0.01, Math.min(1, Math.min(f, 1d - t.getLight())));
                // Stamps the last-seen time as time - seeMemory * (f - 0.3), and the max means it
                // never moves backwards. At f 0.3 it is stamped now; at f 1 it is stamped 0.7 *
                // seeMemory earlier, so the memory fades sooner.
                t.setSeen(player, symbol, (long) Math.max(t.getLastSeen(player), world.getTime() - (float) player.getAi().getSeeMemory() * (f - 0.3)));
                Color back = blend(blend(blend(c, Color.black, .7f), Color.black, f * t.getCondition()), player.getBlinkColor(), player.getBlink());
                Color fore = blend(blend(t.hasItemsLayingOn() ? t.getItemLayingOn().getColor() : c, Color.darkGray, f * t.getCondition()), Color.black, player.getBlink());
                panel.write(symbol, screenX, screenY, fore, back);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The weight on c1 is clamped to 0.01..0.99, but c2 uses the raw v. So v 0 still gives 0.99 *
     * c1, and v 1 gives 0.01 * c1 + c2. Black and white at 0.5 give 127 per channel, alpha
     * included. A null colour returns the other one.
     */
    public static Color blend(Color c1, Color c2, double v) {
        double v2 = 1d - Math.max(0.01, Math.min(0.99, v));
        //noinspection MagicConstant
        return c1 == null
                ? c2
                : c2 == null
                ? c1
                : new Color(
                Math.max(0, Math.min(255, (int) (c1.getRed() * v2 + c2.getRed() * v))),
                Math.max(0, Math.min(255, (int) (c1.getGreen() * v2 + c2.getGreen() * v))),
                Math.max(0, Math.min(255, (int) (c1.getBlue() * v2 + c2.getBlue() * v))),
                Math.max(0, Math.min(255, (int) (c1.getAlpha() * v2 + c2.getAlpha() * v))));
    }


    /**
     * Draws a width x height block starting at panel position (x,y), going through layers bottom
     * to top so that higher layers overwrite lower ones.
     */
    public void renderTiles(AsciiPanel panel, int worldLeft, int worldTop, int x, int y, int width, int height, int scale, boolean renderLighting, boolean renderTerritory) {
        for (int xx = 0; xx < width; xx++) {
            for (int yy = 0; yy < height; yy++) {
                for (int z = 0; z < world.getzHeight(); z++) {
                    renderTile(panel, worldLeft, worldTop, xx, yy, z, x + xx, y + yy, scale, renderLighting, renderTerritory);
                }
            }
        }
    }

    /**
     * Particles are written at the view cell itself, not at an offset. Without lighting, or for
     * non-ticked particles, the particle draws itself.
     */
    public void renderParticle(AsciiPanel panel, int worldLeft, int worldTop, int x, int y, int z, int scale, boolean renderLighting) {
        int rx = (x + worldLeft) * scale;
        int ry = (y + worldTop) * scale;
        int centerX = (int) player.getX();
        int centerY = (int) player.getY();
        double dist = Math.max(0, Math.min(1, 1d - Math.hypot(rx - centerX, ry - centerY) * (GameScreen.distMod * (20f / player.getRenderRadius()))));
        IParticle p = world.getParticle(rx, ry, z);
        if (p == null) return;
        if (!renderLighting) {
            p.render(panel, x, y);
            return;
        }
        boolean see = player.getAi().canSee(p);
        dist = Math.max(dist, 0.1);
        double s = world.getDaylight(Time.HOUR);
        double l = 1d;
        Tile t = world.getTile(rx, ry, z - 1);
        // With no tile below, l stays 1, so f is capped at 0 and the particle keeps its full
        // colour.
        if (t != null) l = t.getLight();
        if (see) {
            if (p instanceof TickedParticle) {
                double f = RareMath.roundToFraction(Math.max(0, Math.min(1, (s - 0.5) + s * 2 - (dist - 0.8) * 2)), 3);
                f = Math.max(0, Math.min(1, Math.min(f, 1d - l)));
                Color fore = blend(((TickedParticle) p).getColor(), Color.darkGray, f);
                // Keeps whatever background the tile and entity already wrote to this cell.
                Color back = panel.getBackgroundColorAt(x, y);
                panel.write(((TickedParticle) p).getSymbol(), x, y, fore, back);
            } else p.render(panel, x, y);
        }
    }

    /**
     * Entities are drawn only when the player can see them. The unlit path uses the entity colour,
     * with a background 70% toward black.
     */
    public void renderEntity(AsciiPanel panel, int worldLeft, int worldTop, int x, int y, int z, int scale, boolean renderLighting) {
        int rx = (x + worldLeft) * scale;
        int ry = (y + worldTop) * scale;
        int centerX = (int) player.getX();
        int centerY = (int) player.getY();
        double dist = Math.max(0, Math.min(1, 1d - Math.hypot(rx - centerX, ry - centerY) * (GameScreen.distMod * (20f / player.getRenderRadius()))));
        Entity e = world.getEntity(rx, ry, z);
        if (e == null) return;
        if (!renderLighting) {
            panel.write(e.getSymbol(), x, y, e.getColor(), blend(e.getColor(), Color.black, 0.7f));
            return;
        }
        boolean see = player.getAi().canSee(e);
        dist = Math.max(dist, 0.1);
        double s = world.getDaylight(Time.HOUR);
        double l = 1d;
        Tile t = world.getTile(rx, ry, z - 1);
        if (t != null) l = t.getLight();
        if (see) {
            double f = RareMath.roundToFraction(Math.max(0, Math.min(1, (s - 0.5) + s * 2 - (dist - 0.8) * 2)), 3);
            f = Math.max(0, Math.min(1, Math.min(f, 1d - l)));
            Color fore = blend(e.getColor(), Color.darkGray, f);
            // The background is black tinted by the blink colour, pushed back toward black by f.
            Color back = blend(blend(Color.black, player.getBlinkColor(), player.getBlink()), Color.black, f);
            panel.write(e.getSymbol(), x, y, fore, back);
        }
    }

    @SuppressWarnings("unused")
    public LPFLogger getLogger() {
        return logger;
    }

    /**
     * In Watch mode this moves the clamped cursor, advances the world by a quarter of the
     * time_passed setting and picks what the player panel shows. Otherwise it moves the player
     * unless they are asleep.
     */
    private void move(int deltaX, int deltaY) {
        if (look) {
            // The cursor stays inside the world.
            centerX = Math.max(0, Math.min(world.getWidth() - 1, centerX + deltaX));
            centerY = Math.max(0, Math.min(world.getHeight() - 1, centerY + deltaY));
            world.onTick(((long) Settings.get("time_passed")) / 4L);
            // Unseen cells clear the panel, so Watch mode reveals nothing outside the player's
            // sight.
            if (!player.getAi().canSee(centerX, centerY, (int) player.getZ())) {
                playerScreen.setObject(null);
                return;
            }
            // Starts at the top layer so the highest entity wins. Entities take priority over
            // items lying on tiles, and those over tiles.
            for (int i = world.getzHeight(); i >= 0; i--) {
                WorldObject o = world.getEntity(centerX, centerY, i);
                if (o != null) {
                    playerScreen.setObject(o);
                    return;
                }
            }
            for (int i = world.getzHeight(); i >= 0; i--) {
                WorldObject o = world.getTile(centerX, centerY, i);
                if (o != null && ((Tile) o).getItemLayingOn() != null) {
                    playerScreen.setObject(((Tile) o).getItemLayingOn());
                    return;
                }
            }
            for (int i = world.getzHeight(); i >= 0; i--) {
                WorldObject o = world.getTile(centerX, centerY, i);
                if (o != null) {
                    playerScreen.setObject(o);
                    return;
                }
            }
            playerScreen.setObject(null);
        } else {
            if (!player.isSleeping()) player.move(deltaX, deltaY);
        }
    }

    @Override
    public void onOpen() {
        // Registers all bindings once, when the screen opens. Many action keys only set the
        // player's ActionState, and most are ignored in Watch mode; attacking, the map and the
        // command line are not.
        keyHandler.addKey(
                new Keybind("Stand still", i -> move(0, 0), KeyEvent.VK_PERIOD, KeyEvent.VK_NUMPAD5),
                new Keybind("Move left", i -> move(-1, 0), Keybind.LEFT),
                new Keybind("Move right", i -> move(1, 0), Keybind.RIGHT),
                new Keybind("Move up", i -> move(0, -1), Keybind.UP),
                new Keybind("Move down", i -> move(0, 1), Keybind.DOWN),
                new Keybind("Move diagonally up-left", i -> move(-1, -1), Keybind.UP_LEFT),
                new Keybind("Move diagonally up-right", i -> move(1, -1), Keybind.UP_RIGHT),
                new Keybind("Move diagonally down-left", i -> move(-1, 1), Keybind.DOWN_LEFT),
                new Keybind("Move diagonally down-right", i -> move(1, 1), Keybind.DOWN_RIGHT),
                new Keybind("Toggle viewing your area (Watch mode)", i -> {
                    // Leaving Watch mode restores the sidebar and points the player panel back at
                    // the player.
                    look = !look;
                    playerScreen.setSidebar(!look);
                    if (!look) playerScreen.setObject(player);
                }, KeyEvent.VK_W),
                new Keybind("Cancel directional actions, or leave Watch mode", i -> {
                    if (look) {
                        look = false;
                        playerScreen.setSidebar(true);
                        playerScreen.setObject(player);
                    } else if (player.getState() != EntityPlayer.ActionState.MOVE) {
                        player.setState(EntityPlayer.ActionState.MOVE);
                        InfoScreen.addMessage("cancelled");
                    } else {
                        // Centres a 20x10 pause box on the map view; a 65x39 view gives left 22
                        // and top 14. Opening it also freezes the timer work.
                        int left = viewWidth / 2 - 10;
                        int top = viewHeight / 2 - 5;
                        int width = 20;
                        int height = 10;
                        setPauseScreen(new PauseScreen(left, top, width, height));
                    }
                }, KeyEvent.VK_ESCAPE),
                new Keybind("Open your inventory", i -> {
                    if (!look) showInventory(player.getInventory(), player);
                }, KeyEvent.VK_I),
                new Keybind("Open the world map", i ->
                    setMapScreen(new MapScreen(world))
                , KeyEvent.VK_M),
                new Keybind("Inspect a tile, item, or entity", i -> {
                    if (!look) player.setState(EntityPlayer.ActionState.INSPECT);
                }, KeyEvent.VK_F),
                new Keybind("Talk to an entity", i -> {
                    if (!look) player.setState(EntityPlayer.ActionState.TALK);
                }, KeyEvent.VK_T),
                new Keybind("Use your item. Use in combination with Shift to select yourself", i -> {
                    // Uses the item at once when a firearm is wielded, in Watch mode, or with
                    // Shift held. The target is the entity under the cursor in Watch mode and the
                    // player otherwise; in every other case it waits for a direction via
                    // USE_ITEM_ON.
                    if ((player.getObjectWielding() instanceof Item && player.getObjectWielding().hasFlag(Flag.FIREARM)) || look || ModifierKey.checkFor(i, ModifierKey.SHIFT))
                        player.useItem((Item) player.getObjectWielding(), look ? world.getEntity(centerX, centerY, player.getZ()) : player, i);
                    else player.setState(EntityPlayer.ActionState.USE_ITEM_ON);
                }, KeyEvent.VK_E),
                new Keybind("Close a closable tile (a door, for example)", i -> {
                    if (!look)
                        player.setState(EntityPlayer.ActionState.TILE_CLOSE);
                }, KeyEvent.VK_C),
                new Keybind("Place a light (debug, will be removed)", i -> {
                    if (!look)
                        player.setState(EntityPlayer.ActionState.HEAT_TILE);
                }, KeyEvent.VK_Q),
                new Keybind("Drop the item you are currently wielding", i -> {
                    if (!look) player.setState(EntityPlayer.ActionState.ITEM_DROP);
                }, KeyEvent.VK_D),
                new Keybind("Grab a tile or item", i -> {
                    if (!look)
                        player.setState(EntityPlayer.ActionState.TILE_GRAB);
                }, KeyEvent.VK_G),
                new Keybind("Attack something. Use in combination with Shift for a precise attack", i -> {
                    if (ModifierKey.checkFor(i, ModifierKey.SHIFT))
                        player.setState(EntityPlayer.ActionState.ATTACK_PRECISE);
                    else
                        player.setState(EntityPlayer.ActionState.ATTACK_RANDOM);
                }, KeyEvent.VK_A),
                new Keybind("Open the command line (debug, will be removed)", i -> setCommandScreen(new CommandScreen()), KeyEvent.VK_SEMICOLON)
        );
    }

    @Override
    public void onClose() {

    }

    @Override
    public void displayOutput(@NotNull AsciiPanel panel) {
        // The clear colour carries a fifth of the blink tint. Each cell is drawn layer by layer as
        // tile, entity, particle, so higher and later writes win.
        panel.clear(' ', new Color(25, 25, 25), blend(Color.black, player.getBlinkColor(), player.getBlink() * 0.2));
        int scrollX = getScrollX();
        int scrollY = getScrollY();
        for (int xx = 0; xx < viewWidth; xx++) {
            for (int yy = 0; yy < viewHeight; yy++) {
                for (int z = 0; z < world.getzHeight(); z++) {
                    renderTile(panel, scrollX, scrollY, xx, yy, z, xx, yy, 1, GameScreen.renderLighting);
                    renderEntity(panel, scrollX, scrollY, xx, yy, z, 1, GameScreen.renderLighting);
                    renderParticle(panel, scrollX, scrollY, xx, yy, z, 1, GameScreen.renderLighting);
                }
            }
        }
        // With lighting off, each entity's AI path and target are shown as blinking marks.
        if (!GameScreen.renderLighting) {
            for (Entity entity : world.getEntities()) {
                AIEntity ai = entity.getAi();
                if (ai.getCurPath() != null) {
                    ai.getCurPath().forEach(p -> {
                        int xx = p.x - scrollX;
                        int yy = p.y - scrollY;
                        // Path points outside the view are skipped. Targets, below, are clamped to
                        // the edge instead, so an off-screen target still shows at the border.
                        if (xx >= 0 && xx < viewWidth && yy >= 0 && yy < viewHeight)
                            if (1d == Math.round(curFrame) % 2)
                                Main.mainWindow.getPanel().write('+', xx, yy, Color.GREEN);
                    });
                }
                if (ai.getTargetLoc() != null) {
                    Point2i p = ai.getTargetLoc().toPoint();
                    int xx = Math.min(viewWidth - 1, Math.max(0, p.x - scrollX));
                    int yy = Math.min(viewHeight - 1, Math.max(0, p.y - scrollY));
                    // Path and target marks blink on odd phases. The Watch cursor, drawn further
                    // down, uses even phases, so they alternate.
                    if (1d == Math.round(curFrame) % 2)
                        Main.mainWindow.getPanel().write('o', xx, yy, Color.RED);
                }
            }
        }
        if (GameScreen.debug) {
            panel.write(String.format("x:%s y:%s z:%s", player.getX(), player.getY(), player.getZ()), 0, 0);
            panel.write(String.format("wL:%.2f wD:%.2f T:%.2f P:%.2f", world.getWeather().getWindLevelAt(centerX, centerY), world.getWeather().getWindDirectionAt(centerX, centerY), world.getWeather().getTemperatureAt(world, centerX, centerY), world.getWeather().getPrecipitationAt(centerX, centerY)), 0, 1);
        }
        // Info, player and radar panels are drawn after the map so they cover it, and sub-screens
        // last so they cover everything.
        infoScreen.displayOutput(panel);
        playerScreen.displayOutput(panel);
        radarScreen.displayOutput(panel);
        // The Watch cursor is placed relative to the current scroll.
        if (look && 0 == Math.round(curFrame) % 2)
            panel.write('x', centerX - scrollX, centerY - scrollY);
        // Border glyphs: a vertical line right of the view, a horizontal line below it, their
        // junction, and a separator under the player panel.
        panel.clear('\u00ba', viewWidth, 0, 1, panel.getHeightInCharacters());
        panel.clear('\u00cd', 0, viewHeight, viewWidth, 1);
        panel.write('\u00b9', viewWidth, viewHeight);
        panel.clear('\u00c4', playerScreen.getLeft(), playerScreen.getHeight(), playerScreen.getWidth(), 1);
        panel.write('\u00c7', playerScreen.getLeft() - 1, playerScreen.getHeight());
        subScreens.forEach(e -> e.displayOutput(panel));
    }

    public boolean isScreenActive() {
        return getActiveScreen() != null;
    }

    /**
     * The active screen is the earliest-added sub-screen still open.
     */
    public IScreen getActiveScreen() {
        Iterator<IScreen> i = subScreens.iterator();
        return i.hasNext() ? i.next() : null;
    }

    public <T extends IScreen> boolean hasScreen(Class<T> clazz) {
        return getScreen(clazz) != null;
    }

    @SuppressWarnings("unused")
    public <T> T getSomething(T something) {
        return something;
    }

    /**
     * Matches subclasses too, and returns the earliest match or null.
     */
    public <T extends IScreen> T getScreen(final Class<T> clazz) {
        return (T) subScreens.stream().filter(clazz::isInstance).findFirst().orElse(null);
    }

    public void addScreen(IScreen screen) {
        subScreens.add(screen);
    }

    public <T extends IScreen> void removeScreen(Class<T> clazz) {
        // Streams over a copy so removing from subScreens cannot disturb the iteration. Every
        // screen of that class is removed.
        new LinkedHashSet<>(subScreens).stream().filter(clazz::isInstance).forEach(subScreens::remove);
    }

    @Override
    public IScreen onInput(@NotNull KeyEvent event) {
        // An open sub-screen swallows all keys, so the map receives none until it closes.
        if (isScreenActive()) {
            getActiveScreen().onInput(event);
            return instance;
        }
        // Keys are handled only while the world executor reports no active tasks; keys pressed
        // during background work are dropped.
        if (event != null && ((ThreadPoolExecutor) World.getExecutorService()).getActiveCount() == 0) {
            keyHandler.press(event);
            world.onInput(event);
        }
        // Outside Watch mode the view follows the player again after each input.
        if (!look) {
            centerX = Math.round(player.getX());
            centerY = Math.round(player.getY());
        }
        return instance;
    }

    public static void setPlayer(EntityPlayer player) {
        GameScreen.player = player;
    }

    public int getCenterX() {
        // While the map screen is open, its centre takes the place of this screen's centre.
        if (getMapScreen() != null) return getMapScreen().getCenterX();
        return centerX;
    }

    public void setCenterX(int centerX) {
        this.centerX = centerX;
    }

    public int getCenterY() {
        if (getMapScreen() != null) return getMapScreen().getCenterY();
        return centerY;
    }

    public void setCenterY(int centerY) {
        this.centerY = centerY;
    }

    /**
     * The assert runs only when assertions are enabled. Otherwise a non-GameScreen instance fails
     * at the cast, and null is returned as null.
     */
    public static GameScreen getInstance() {
        assert instance instanceof GameScreen;
        return (GameScreen) instance;
    }

    public static void setInstance(IScreen instance) {
        GameScreen.instance = instance;
    }

    public InfoScreen getInfoScreen() {
        return infoScreen;
    }

    public static EntityPlayer getPlayer() {
        return player;
    }

    public static World getWorld() {
        return world;
    }

    public static void setWorld(World world) {
        GameScreen.world = world;
    }

    public int getViewWidth() {
        return viewWidth;
    }

    public int getViewHeight() {
        return viewHeight;
    }

    public static double getDistMod() {
        return GameScreen.distMod;
    }

    public InventoryScreen getInvScreen() {
        return getScreen(InventoryScreen.class);
    }

    /**
     * Every set*Screen method follows the same rule: null removes all screens of that type, and
     * non-null appends one, so duplicates of a type can stack and the getter returns the oldest.
     */
    public void setInvScreen(InventoryScreen invScreen) {
        if (invScreen == null) removeScreen(InventoryScreen.class);
        else addScreen(invScreen);
    }

    public InspectScreen getInScreen() {
        return getScreen(InspectScreen.class);
    }

    public void setInScreen(InspectScreen inScreen) {
        if (inScreen == null) removeScreen(InspectScreen.class);
        else addScreen(inScreen);
    }

    public CommandScreen getCommandScreen() {
        return getScreen(CommandScreen.class);
    }

    public void setCommandScreen(CommandScreen screen) {
        if (screen == null) removeScreen(CommandScreen.class);
        else addScreen(screen);
    }

    public PauseScreen getPauseScreen() {
        return getScreen(PauseScreen.class);
    }

    public ConversationScreen getConversationScreen() {
        return getScreen(ConversationScreen.class);
    }

    public void setConversationScreen(ConversationScreen conversationScreen) {
        if (conversationScreen == null) removeScreen(ConversationScreen.class);
        else addScreen(conversationScreen);
    }

    public void setPauseScreen(PauseScreen pauseScreen) {
        if (pauseScreen == null) removeScreen(PauseScreen.class);
        else addScreen(pauseScreen);
    }

    public MapScreen getMapScreen() {
        return getScreen(MapScreen.class);
    }

    public void setMapScreen(MapScreen mapScreen) {
        if (mapScreen == null) removeScreen(MapScreen.class);
        else addScreen(mapScreen);
    }

    public boolean isLook() {
        return look;
    }

    public void setLook(boolean look) {
        this.look = look;
    }

    public int getAnimCounter() {
        return animCounter;
    }

    public void setAnimCounter(int animCounter) {
        this.animCounter = animCounter;
    }

    public float getCurFrame() {
        return curFrame;
    }

    public RadarScreen getRadarScreen() {
        return radarScreen;
    }

    public void setRadarScreen(RadarScreen radarScreen) {
        this.radarScreen = radarScreen;
    }

    @Override
    public KeyHandler getKeyHandler() {
        return keyHandler;
    }

    /**
     * Returns the live set, so changes to it affect input routing and drawing order directly.
     */
    public Set<IScreen> getSubScreens() {
        return subScreens;
    }
}
