/*
 * Window tile drawn as '=': it is solid but not opaque, so it blocks no sight, and its low
 * hardness leaves it easily broken.
 */
package nl.pelvovik.oddfolk.game.world.tiles;

import java.awt.Color;

public class TileWindow extends Tile {
    public TileWindow() {
        symbol = '=';
        name = "window";
        hardness = 0.08f; // windows can easily be broken
        color = new Color(8304568);

        setSolid(true);
        setOpaque(false);
    }
}
