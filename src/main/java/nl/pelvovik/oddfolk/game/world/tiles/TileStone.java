/*
 * Stone tile drawn as '#', solid and opaque, with hardness raised from the default 0.5 to 0.99.
 */
package nl.pelvovik.oddfolk.game.world.tiles;

import java.awt.Color;

public class TileStone extends Tile {

    public TileStone() {
        symbol = '#';
        name = "stone";
        hardness = 0.99f;
        color = Color.LIGHT_GRAY;

        setSolid(true);
        setOpaque(true);
    }
}
