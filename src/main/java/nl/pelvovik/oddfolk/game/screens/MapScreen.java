/*
 * Shows a scrollable world map inside a bordered window, centered on a point that starts at the
 * player. Direction keys move that center by the scale, T toggles territory display, and
 * Shift+Enter closes the map and teleports the player to the center. Each displayOutput first
 * clamps the center into the world and ticks animated tiles around it. It then asks GameScreen to
 * render scaled tiles and overlays the blinking center mark, the player and stronghold names.
 * getScrollX and getScrollY turn the center into the top-left map offset that rendering and every
 * overlay share.
 */
package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.awt.event.KeyEvent;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.input.KeyHandler;
import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.input.ModifierKey;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.locations.Stronghold;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

import org.jetbrains.annotations.NotNull;

/**
 * Map Screen.
 */
public class MapScreen implements IScreen {
    /**
     * Position of the screen.
     */
    protected int left, top;

    /**
     * Dimensions of the screen.
     */
    protected int width, height;

    /**
     * Key bindings.
     */
    protected KeyHandler keyHandler;

    /**
     * World.
     */
    protected World world;

    /**
     * Title, displayed in header.
     */
    protected String title;

    /**
     * Show territory.
     */
    protected boolean showTerritory;

    /**
     * Center Coordinates.
     */
    protected int centerX, centerY;

    /**
     * Scale of the map.
     */
    private int scale;

    /**
     * Constructor, centers map on the player.
     * @param left left position.
     * @param top top position.
     * @param width width of map.
     * @param height height of map.
     * @param world world.
     */
    public MapScreen(int left, int top, int width, int height, World world) {
        // The constructor needs GameScreen to have a player, since the center starts at the
        // player's truncated position. onFrame skips its work when scale is 0, so scale 2 here
        // keeps tile ticking on. onOpen runs last, so key bindings exist as soon as the screen is
        // built.
        this.height = height;
        this.width = width;
        this.top = top;
        this.left = left;
        this.world = world;
        this.title = "WORLD MAP";
        this.keyHandler = new KeyHandler();
        scale = 2;
        centerX = (int)GameScreen.getPlayer().getX();
        centerY = (int)GameScreen.getPlayer().getY();
        onOpen();
    }

    /**
     * Constructor as main screen.
     * @param world world.
     */
    public MapScreen(World world) {
        // Leaves a one-character margin on every side of the main panel.
        this(1, 1, Main.mainWindow.getPanel().getWidthInCharacters() - 2, Main.mainWindow.getPanel().getHeightInCharacters() - 2, world);
    }

    @Override
    public void onOpen() {
        // Movement changes the center by scale world units, so each press moves one map cell. With
        // scale 2, Left takes centerX from 100 to 98.
        this.keyHandler.addKey(
            new Keybind(e -> this.onClose(), Keybind.EXIT),
            new Keybind(e -> {
                // Plain Enter does nothing; only Shift+Enter closes the map and then teleports.
                if (ModifierKey.checkFor(e, ModifierKey.SHIFT)) {
                    this.onClose();
                    GameScreen.getPlayer().getLocation().teleport(this.centerX, this.centerY, 1.0F);
                }
            }, new int[]{KeyEvent.VK_ENTER}),
            new Keybind(e -> this.centerX -= this.scale, Keybind.LEFT),
            new Keybind(e -> this.centerY -= this.scale, Keybind.UP),
            new Keybind(e -> this.centerY += this.scale, Keybind.DOWN),
            new Keybind(e -> this.centerX += this.scale, Keybind.RIGHT),
            new Keybind(e -> { this.centerX -= this.scale; this.centerY -= this.scale; }, Keybind.UP_LEFT),
            new Keybind(e -> { this.centerX += this.scale; this.centerY -= this.scale; }, Keybind.UP_RIGHT),
            new Keybind(e -> { this.centerX -= this.scale; this.centerY += this.scale; }, Keybind.DOWN_LEFT),
            new Keybind(e -> { this.centerX += this.scale; this.centerY += this.scale; }, Keybind.DOWN_RIGHT),
            new Keybind(e -> showTerritory = !showTerritory, new int[]{KeyEvent.VK_T})
        );
    }

    @Override
    public void onClose() {
        // Closing only clears GameScreen's reference to this screen; no other state is reset.
        GameScreen.getInstance().setMapScreen(null);
    }

    @Override
    public void displayOutput(@NotNull AsciiPanel panel) {
        // Keeps the center within 1 to the world size, inclusive. A centerX of -4 becomes 1.
        this.centerX = Math.min(world.getWidth(), Math.max(1, centerX));
        this.centerY = Math.min(world.getHeight(), Math.max(1, centerY));
        // This local width comes from the game view, not this.width. Scrolling, tile rendering and
        // the bounds checks below use it, while clearing and the border use the field.
        int width = GameScreen.getInstance().getViewWidth();
        panel.clear('*', left, top, this.width, height, new Color(25, 25,25), Color.black);

        drawBorder(panel);

        // Tick animated tiles.
        if(scale != 0) onFrame(width * scale, height * scale);
        // Draw map.
        GameScreen.getInstance().renderTiles(panel, getScrollX(scale, width), getScrollY(scale, height), left + 1, top + 1, width - 2, height - 2, scale, false, showTerritory);

        // Draw map center.
        int relCenterX = (centerX / scale) - getScrollX(scale, width) + left;
        // A world position maps to the panel as position / scale - scroll + left. With scale 2,
        // centerX 100, scrollX 30 and left 1, the mark lands in column 21.
        int relCenterY = (centerY / scale) - getScrollY(scale, height) + top;
        // Drawing only on even frames makes the mark blink, and it is skipped when outside the
        // bounds.
        if(relCenterX > left && relCenterX < width && relCenterY > top && relCenterY < height && (int)GameScreen.getInstance().getCurFrame() % 2 == 0)
            panel.write('x', relCenterX, relCenterY);

        // Draw player positon.
        int relPlayerX = (int)GameScreen.getPlayer().getX() / scale - (getScrollX(scale, width)) + left;
        // The player position is cast to int before dividing by the scale, then goes through the
        // same transform as the center.
        int relPlayerY = (int)GameScreen.getPlayer().getY() / scale - (getScrollY(scale, height)) + top;
        if(relPlayerX > left && relPlayerX < width - 1 && relPlayerY > top && relPlayerY < height - 1 && (int)GameScreen.getInstance().getCurFrame() % 2 == 0)
            panel.write('@', relPlayerX, relPlayerY);

        // Draw strongholds.
        for(Stronghold s : world.getStrongholds()) {
            // Stronghold points use the same world-to-panel transform, so names line up with
            // rendered tiles.
            int strongX = s.getPoint().getX() / scale - (getScrollX(scale, width)) + left;
            int strongY = s.getPoint().getY() / scale - (getScrollY(scale, height)) + top;
            if(strongX > left && strongX < width - 1 && strongY > top && strongY < height - 1) {
                int xi = 0;
                for(char c : s.getName().toCharArray()) {
                    // Centers the name on the stronghold, so a five-letter name at column 40 fills
                    // columns 38 to 42.
                    int xx = strongX - s.getName().length() / 2 + xi++;
                    // Each character is clipped separately, so a name near the edge is cut short
                    // rather than hidden.
                    if(xx > left && xx < width - 1)
                    panel.write(c, xx, strongY);
                }
            }
        }

        // Status text goes just right of the view-width area, at left + width.
        panel.write(String.format("X:%s Y:%s", centerX, centerY), left + width, top + 1);
        panel.write("T: Show Territory", left + width, top + 2, showTerritory ? Color.green : Color.red);
    }

    /**
     * On next internal screen frame, tick all animated tiles.
     * @param viewWidth x length to tick.
     * @param viewHeight y length to tick.
     */
    private void onFrame(int viewWidth, int viewHeight) {
        // The tick window is in world units (view size times scale) and is clamped to the world.
        // With a world width of 500, viewWidth 160 and centerX 450, scrollX is min(340, 370) =
        // 340.
        int scrollX = Math.min(world.getWidth() - viewWidth, Math.max(0, centerX - (viewWidth / 2)));
        int scrollY = Math.min(world.getHeight() - viewHeight, Math.max(0, centerY - (viewHeight / 2)));
        int i, j;
        for(i = 0; i < viewWidth; i++) {
            for(j = 0; j < viewHeight; j++) {
                Tile[] t = world.getTiles()[i + scrollX][j + scrollY];
                // Every z layer of each column is visited, from the top layer down; null tiles are
                // skipped.
                for(int z = world.getzHeight() - 1; z >= 0; z--) {
                    Tile tile = t[z];
                    if(tile != null) {
                        try {
                            if(tile.hasAnimation())
                                tile.onFrame();
                        } catch(Exception e) {
                            // A failing tile is printed and skipped, so the remaining tiles still
                            // tick.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Draw the map panel border.
     * @param panel panel.
     */
    private void drawBorder(AsciiPanel panel) {
        panel.write('Ú', left, top);
        panel.write('À', left, top + height - 1);
        panel.write('¿', left + width - 1, top);
        panel.write('Ù', left + width - 1, top + height - 1);
        for(int i = 1; i < width - 1; i++) {
            panel.write('Ä', left + i, top);
            panel.write('Ä', left + i, top + height - 1);
        }
        for(int i = 1; i < height - 1; i++) {
            panel.write('³', left, top + i);
            panel.write('³', left + width - 1, top + i);
        }
        if(title != null) {
            // Centers the bracketed title. A width of 78 and "WORLD MAP" (9 characters plus 2
            // brackets) give round(39 - 5.5) = 34.
            int x = Math.round(width * .5f - (2 + title.length()) * .5f);
            panel.write(String.format("%s%s%s", '´', title, 'Ã'), left + x, top);
        }
    }

    @Override
    public IScreen onInput(@NotNull KeyEvent event) {
        // Every key goes to this screen's own handler, and returning this keeps the map as the
        // active screen.
        this.keyHandler.press(event);
        return this;
    }

    /**
     * @return the left
     */
    public int getLeft() {
        return this.left;
    }

    /**
     * @param left the left to set
     */
    public void setLeft(int left) {
        this.left = left;
    }

    /**
     * @return the top
     */
    public int getTop() {
        return this.top;
    }

    /**
     * @param top the top to set
     */
    public void setTop(int top) {
        this.top = top;
    }

    /**
     * @return the width
     */
    public int getWidth() {
        return this.width;
    }

    /**
     * @param width the width to set
     */
    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * @return the height
     */
    public int getHeight() {
        return this.height;
    }

    /**
     * @param height the height to set
     */
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public KeyHandler getKeyHandler() {
        return keyHandler;
    }

    /**
     * Calculate scroll amount for the X axis.
     * @param scale scale.
     * @param width width.
     * @return int.
     */
    public int getScrollX(int scale, int width) {
        // Takes the center in map cells minus half the width, capped so the view stops at the
        // world's last column and floored at 0. With centerX 100, scale 2, width 60 and a world
        // width of 400, the result is min(20, 140) = 20. A world narrower than the view gives 0.
        return Math.max(0, Math.min(centerX / scale - (width / 2), world.getWidth() / scale - width));
    }

    /**
     * Calculate scroll amount for the Y axis.
     * @param scale scale.
     * @param height height.
     * @return int.
     */
    public int getScrollY(int scale, int height) {
        // Follows the same rule as getScrollX on the vertical axis, using centerY and the world
        // height.
        return Math.max(0, Math.min(centerY / scale - (height / 2), world.getHeight() / scale - height));
    }

    /**
     * @return the centerX
     */
    public int getCenterX() {
        return this.centerX;
    }

    /**
     * @return the centerY
     */
    public int getCenterY() {
        return this.centerY;
    }

}
