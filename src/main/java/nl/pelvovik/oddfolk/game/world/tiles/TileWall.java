/*
 * Solid, opaque wall whose material sets its name, color and hardness.
 */
package nl.pelvovik.oddfolk.game.world.tiles;

import java.awt.Color;

public class TileWall extends Tile {

    public enum Type {
        STONE, WOOD
    }

    private Type type;

    /**
     * Sets the type before solidity and opacity, so both constructors end up solid and opaque.
     */
    public TileWall(Type type) {
        setType(type);

        setSolid(true);
        setOpaque(true);
    }

    public TileWall() {
        this(Type.WOOD);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        switch (type) {
            case STONE:
                name = "stone";
                color = Color.LIGHT_GRAY;
                hardness = 0.9f;
                break;
            // Covers WOOD and any other type, giving hardness 0.65 against 0.9 for stone.
            default:
                name = "wood";
                color = new Color(118, 81, 17);
                hardness = 0.65f;
                break;
        }

        this.type = type;
    }
}
