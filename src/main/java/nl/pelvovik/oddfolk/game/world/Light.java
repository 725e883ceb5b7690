package nl.pelvovik.oddfolk.game.world;

import java.awt.Color;
import java.io.Serializable;

/**
 * A light source; World.updateLight lights the tiles within strength * 10 of its location.
 */
public class Light implements Serializable {

    private final Location location;
    private final double strength;
    private final Color color;

    public Light(Location location, double strength, Color color) {
        this.location = location;
        this.strength = strength;
        this.color = color;
    }

    public Location getLocation() {
        return location;
    }

    public double getStrength() {
        return strength;
    }
}
