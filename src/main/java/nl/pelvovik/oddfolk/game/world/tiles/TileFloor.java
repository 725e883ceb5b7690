/*
 * Wooden-plank tile drawn as '=', marked both solid and opaque.
 */
package nl.pelvovik.oddfolk.game.world.tiles;

import java.awt.Color;

public class TileFloor extends Tile {
    public TileFloor() {
        name = "wooden planks";
        symbol = '=';
        color = new Color(95, 78, 62);

        setSolid(true);
        setOpaque(true);
    }
}
