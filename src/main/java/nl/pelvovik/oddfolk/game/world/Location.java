/*
 * Holds a position in x, y and z with the previous value of each axis, plus the world it lies in.
 * setX, setY and setZ record the old value before moving. Every teleport overload ends in the
 * four-argument form, which writes the fields directly and leaves the previous values alone.
 * Bearing maps eight compass directions to angles in 45-degree steps; bearing and getBearingTo use
 * it to step one cell or to classify a direction. Equality covers current and previous coordinates
 * and the world.
 */
package nl.pelvovik.oddfolk.game.world;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Objects;

import javax.vecmath.Point2i;

import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.entities.Entity;

import org.jetbrains.annotations.NotNull;

/**
 * nl.pelvovik.oddfolk.game.world.Location contains the X and Y and Z and also the World.java. Also has teleportation methods.
 */

public class Location implements Serializable {
    
    private float x, y, z;
    /**
     * Updated only by the setters and by add; a new location starts with previous equal to
     * current, and teleport never touches them.
     */
    private float xPrev, yPrev, zPrev;
    /**
     * Not serialized, so it is null after deserialization; outOfBounds() then falls back on the
     * screen's current world.
     */
    private transient World world;

    public Location(float x, float y, float z, World world) {
        this.x = x;
        this.y = y;
        this.z = z;
        xPrev = x;
        yPrev = y;
        zPrev = z;
        this.world = world;
    }
    
    public Location(Location location) {
        this.world = location.world;
        this.x = location.x;
        this.y = location.y;
        this.z = location.z;
        this.xPrev = location.xPrev;
        this.yPrev = location.yPrev;
        this.zPrev = location.zPrev;
    }

    public Location bearing(Bearing bearing) {
        // Takes a unit step at the bearing's angle and rounds each part to a whole cell. At 45
        // degrees both parts are about 0.707, so each rounds to a one-cell step. The clone keeps
        // this location unchanged.
        double[] d = Tools.lengthdir(1, bearing.getDirection());
        return this.clone().add(Math.round(d[0]), Math.round(d[1]), 0);
    }

    public Bearing getBearingTo(Location other) {
        float d = Tools.pointDirection(x, y, other.x, other.y);
        while (d < 0) d += 360f;
        // Shifting by 22.5 degrees before dividing centres each 45-degree sector on its bearing.
        // For 100 degrees: 122.5 / 45 = 2.72, giving 2, which is NORTH. For 350 degrees: 372.5 /
        // 45 = 8.27, giving 8, which wraps to 0, EAST.
        int dir = (int) (((d % 360f) + 22.5) / 45.0) % 8;
        return Bearing.getFrom(dir);
    }

    public void teleport(World world, float x, float y, float z) {
        // The fields are written directly, so the previous coordinates keep describing the
        // position before the last setter call.
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public boolean outOfBounds() {
        return outOfBounds(world == null ? GameScreen.getWorld() : world);
    }

    public boolean outOfBounds(@NotNull World world) {
        // Upper bounds are exclusive: with width 100, x may go up to just under 100.
        return x < 0 || y < 0 || z < 0 || x >= world.getWidth() || y >= world.getHeight() || z >= world.getzHeight();
    }

    public void teleport(World to) {
        teleport(to, x, y);
    }

    public void teleport(float x, float y, float z) {
        teleport(world, x, y, z);
    }

    public void teleport(World world, float x, float y) {
        teleport(world, x, y, z);
    }

    public void teleport(float x, float y) {
        teleport(x, y, z);
    }

    @Override
    public boolean equals(Object other) {
        if(other == null)
            return false;
        if(!(other instanceof Location))
            return false;
        Location o = (Location) other;

        // Previous coordinates are part of equality, so two locations at the same spot with
        // different histories are not equal. Floats are compared exactly.
        return o.x == this.x
                && o.y == this.y
                && o.z == this.z
                && Objects.equals(o.world, world)
                && o.xPrev == this.xPrev
                && o.yPrev == this.yPrev
                && o.zPrev == this.zPrev;
    }

    /**
     * Built from the fields equals compares but the world, so equal locations hash alike.
     */
    @Override
    public int hashCode() {
        return Objects.hash(x, y, z, xPrev, yPrev, zPrev);
    }

    public void teleport(Location to) {
        teleport(to.world, to.x, to.y, to.z);
    }

    public void teleport(Entity to) {
        teleport(to.getLocation());
    }

    public Point2i toPoint() {
        // Casting truncates toward zero, so -0.5 becomes cell 0, the same as 0.5.
        return new Point2i((int) x, (int) y);
    }
    
    public float getX() {
        return x;
    }
    
    public Location setX(float x) {
        xPrev = this.x;
        this.x = x;
        return this;
    }

    public float getY() {
        return y;
    }

    public Location setY(float y) {
        yPrev = this.y;
        this.y = y;
        return this;
    }

    public float getZ() {
        return z;
    }

    public Location setZ(float z) {
        zPrev = this.z;
        this.z = z;
        return this;
    }
    
    public Location add(float x, float y, float z) {
        // All three setters run even for a zero delta, so add(1,0,0) also sets yPrev and zPrev to
        // the current y and z.
        this.setX(this.x + x);
        this.setY(this.y + y);
        this.setZ(this.z + z);
        return this;
    }

    @Override
    public Location clone() {
        return new Location(this);
    }

    public World getWorld() {
        return world;
    }

    public void setWorld(World world) {
        this.world = world;
    }

    public float getXPrev() {
        return xPrev;
    }

    public float getYPrev() {
        return yPrev;
    }

    public float getZPrev() {
        return zPrev;
    }

    @Override
    public String toString() {
        return String.format("[%.0f,%.0f,%.0f:%s]", x, y, z, world == null ? null : world.getName());
    }

    public Location getPrev() {
        // The new location has the previous coordinates as both its current and its previous
        // values.
        return new Location(xPrev, yPrev, zPrev, world);
    }

    @SuppressWarnings("Duplicates")
    public double distance(Location other) {
        return Math.hypot(x - other.x, y - other.y);
    }

    @SuppressWarnings("Duplicates")
    public double distanceGrid(Location other) {
        // Coordinates are truncated to cells before measuring. For example, (0.9,0) and (1.1,0)
        // become cells 0 and 1, one apart, while distance gives 0.2.
        return Math.hypot((int)x - (int)other.x, (int)y - (int)other.y);
    }


    public enum Bearing {
        /**
         * A code times 45 gives the angle in degrees, starting at EAST 0 and going through NORTH
         * 90 to SOUTH_EAST 315. UNKNOWN's code gives -45.
         */
        UNKNOWN(-1), NORTH(2), WEST(4), SOUTH(6), EAST(0), NORTH_WEST(3), SOUTH_WEST(5), NORTH_EAST(1), SOUTH_EAST(7);

        private final int code;

        Bearing(int code) {
            this.code = code;
        }

        public static Bearing getFrom(int code) {
            // Any code with no match, including out-of-range values, gives UNKNOWN.
            return Arrays.stream(values()).filter(b -> b.code == code).findFirst().orElse(UNKNOWN);
        }

        public int getDirection() {
            return code * 45;
        }

        @Override
        public String toString() {
            return super.toString().toLowerCase().replace('_', ' ');
        }

        /**
         * Joins the first letter of each underscore-separated word, so NORTH_WEST gives "NW" and
         * UNKNOWN gives "U".
         */
        public String shorthand() {
            StringBuilder sb = new StringBuilder();
            for (String s : name().split("_"))
                sb.append(s, 0, 1);
            return sb.toString();
        }
    }
}
