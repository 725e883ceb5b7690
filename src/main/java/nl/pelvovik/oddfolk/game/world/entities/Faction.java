package nl.pelvovik.oddfolk.game.world.entities;

import java.awt.Color;
import java.io.Serializable;

/**
 * A group that entities and settlements belong to. Two factions are only equal when they are the
 * same object; World.getFaction hands out one per name.
 */
public class Faction implements Serializable {

    private final String name;
    private final String description;
    /**
     * Derived from the name, so a faction keeps its colour between games.
     */
    private final Color color;

    public Faction(String name, String description) {
        this.name = name;
        this.description = description;
        this.color = Color.getHSBColor((name.hashCode() & 0xFFFF) / 65536f, 0.35f, 0.95f);
    }

    public String getName() {
        return name;
    }

    public Color getColor() {
        return color;
    }
}
