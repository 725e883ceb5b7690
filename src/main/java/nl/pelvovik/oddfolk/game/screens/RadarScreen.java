/*
 * Draws a radar box of the entities within the player's radius that the player's AI can see,
 * excluding the player. The level of detail is picked each frame from the player's perception
 * modifier. Mode 1 lists each entity with a bearing shorthand. Mode 2 stacks labels against the
 * side of the box that matches each bearing. Modes 3 and 4 plot symbols at a scaled distance and
 * direction around the player's symbol and list them down the left edge. Mode 0 leaves just the
 * cleared background. There is no key handler, input is ignored, and closing clears GameScreen's
 * radar screen.
 */
package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.awt.event.KeyEvent;

import nl.pelvovik.oddfolk.game.input.KeyHandler;
import nl.pelvovik.oddfolk.game.skills.Skill;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;

import org.jetbrains.annotations.NotNull;

public class RadarScreen implements IScreen {

    protected int left, top, width, height;
    protected World world;
    protected EntityPlayer player;

    private Color backgroundColor = new Color(20, 14, 14);

    /**
     * The initial value is replaced on every draw by the perception-based mode.
     */
    private int mode = 2;

    public RadarScreen(EntityPlayer player, int left, int top, int width, int height, World world) {
        this.height = height;
        this.width = width;
        this.top = top;
        this.left = left;
        this.world = world;
        this.player = player;
        
        onOpen();
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onClose() {
        GameScreen.getInstance().setRadarScreen(null);
    }

    @Override
    public KeyHandler getKeyHandler() {
        return null;
    }

    @Override
    public void displayOutput(@NotNull AsciiPanel panel) {
        panel.clear(' ', left, top, width, height, null, backgroundColor);

        // Radar detail depends on the player's perception
        setMode((int) Math.ceil(player.getSkill(Skill.SkillType.PERCEPTION).getModifier() * 0.6));
        
        // Modifier 3 gives ceil(1.8) = 2, the inaccurate view, and modifier 5 gives 3, the
        // accurate one. A modifier of -2 gives ceil(-1.2) = -1, which is clamped to 0 and draws
        // nothing.
        switch (mode) {
            case 1: drawRadarSimple(panel); break;
            case 2: drawRadarInaccurate(panel); break;
            // The most perceptive players, at mode 4, see as much as mode 3 shows.
            case 3: case 4: drawRadarAccurate(panel); break;
            default: break;
        }
    }

    private void drawRadarAccurate(AsciiPanel panel) {
        int centerWidth = left + width / 2;
        int centerHeight = top + height / 2;

        EntityPlayer p = GameScreen.getPlayer();

        int i = 0;

        for (Entity e :
                world.getEntities()) {
            // Counts an entity only if it is within the player's radius, visible to the player's
            // AI, and not the player.
            if (e.getLocation().distanceGrid(p.getLocation()) <= p.getRadius() && p.getAi().canSee(e) && e != p) {

                Location l = e.getLocation();
                // Scales distance over radius onto a plotting radius of (height - 1) / 4 cells,
                // rounded up, with a minimum of 1 so no entity lands on the player's cell. With
                // height 21, an entity at the full radius plots 5 cells out.
                int dist = (int) Math.ceil(Math.max(1.0, l.distanceGrid(p.getLocation()) / p.getRadius() * ((height - 1) / 4f)));
                // The angle from player to entity is turned into x and y offsets by
                // Tools.lengthdir and rounded onto the grid around the centre.
                float dir = Tools.pointDirection(p.getLocation().toPoint(), l.toPoint());

                double[] loc = Tools.lengthdir(dist, dir);

                panel.write(e.getSymbol(), centerWidth + (int) Math.round(loc[0]), centerHeight + (int) Math.round(loc[1]), e.getColor(), backgroundColor);
                // Each plotted entity also gets one list row, starting at top + 1.
                panel.write(e.getSymbol() + "  " + e.getSpecies().getName(), left + 1, top + 1 + i++, e.getColor(), backgroundColor);
            }
        }

        // Drawn last so the player's symbol stays on top at the centre.
        panel.write(p.getSymbol(), centerWidth, centerHeight, p.getColor(), backgroundColor);
    }

    private void drawRadarInaccurate(AsciiPanel panel) {

        int centerWidth = left + width / 2;
        int centerHeight = top + height / 2;

        EntityPlayer p = GameScreen.getPlayer();

        // One counter per bearing, so several labels with the same bearing stack instead of
        // overwriting each other.
        int leftSide = 0, rightSide = 0, topSide = 0, bottomSide = 0, topleftSide = 0,
                toprightSide = 0, bottomleftSide = 0, bottomrightSide = 0;

        for (Entity e :
                world.getEntities()) {
            if (e.getLocation().distanceGrid(p.getLocation()) <= p.getRadius() && p.getAi().canSee(e) && e != p) {

                Location l = e.getLocation();
                Location.Bearing bearing = p.getLocation().getBearingTo(l);

                String label = e.getSymbol() + " " + e.getSpecies().getName();

                int x, y;

                // North stacks upward from the row above the centre. West and east stack downward
                // from the centre row. The three southern bearings stack upward from the bottom
                // row, and the north corners stack downward from top + 1. Labels on the east side
                // end one cell before the right edge: an 8-character label in a 30-wide box at
                // left 0 starts at column 21.
                switch (bearing) {
                    case NORTH:
                        x = centerWidth;
                        y = centerHeight - 1 - topSide++;
                        break;

                    case WEST:
                        x = left + 1;
                        y = centerHeight + leftSide++;
                        break;

                    case SOUTH:
                        x = centerWidth;
                        y = top + height - 1 - bottomSide++;
                        break;

                    case EAST:
                        x = left + width - 1 - label.length();
                        y = centerHeight + rightSide++;
                        break;

                    case NORTH_WEST:
                        x = left + 1;
                        y = top + 1 + topleftSide++;
                        break;

                    case SOUTH_WEST:
                        x = left + 1;
                        y = top + height - 1 - bottomleftSide++;
                        break;

                    case NORTH_EAST:
                        x = left + width - 1 - label.length();
                        y = top + 1 + toprightSide++;
                        break;

                    case SOUTH_EAST:
                        x = left + width - 1 - label.length();
                        y = top + height - 1 - bottomrightSide++;
                        break;

                    // Any other bearing puts the label at the panel's top-left cell.
                    default: x = 0; y = 0; break;
                }

                panel.write(label, x, y, e.getColor(), backgroundColor);
            }
        }

        panel.write(p.getSymbol(), centerWidth, centerHeight, p.getColor(), backgroundColor);
    }

    private void drawRadarSimple(AsciiPanel panel) {
        EntityPlayer p = GameScreen.getPlayer();

        int i = 0;

        for (Entity e :
                world.getEntities()) {
            if (e.getLocation().distanceGrid(p.getLocation()) <= p.getRadius() && p.getAi().canSee(e) && e != p) {

                Location l = e.getLocation();
                Location.Bearing bearing = p.getLocation().getBearingTo(l);

                // Lines look like "(shorthand) symbol  species" and use no entity colour.
                panel.write(String.format("(%s) %s  %s", bearing.shorthand(), e.getSymbol(), e.getSpecies().getName()), left + 1, top + 1 + i++, null, backgroundColor);
            }
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * Clamps to 0 to 4, so 7 becomes 4 and -1 becomes 0.
     */
    public void setMode(int mode) {
        mode = Math.max(0, Math.min(4, mode));
        this.mode = mode;
    }

    @Override
    public IScreen onInput(@NotNull KeyEvent event) {

        return this;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
