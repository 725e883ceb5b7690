/*
 * Metal fence tile with id "t_fence_metal", drawn as 'x'; it is solid but not opaque, so sight
 * passes through it.
 */
package nl.pelvovik.oddfolk.game.world.tiles.furniture;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class TileFence extends Tile {
    public TileFence() {
        super();

        name = "metal fence";
        id = "t_fence_metal";
        symbol = 'x';
        color = Color.lightGray;
        description = "a metal frame that keeps things in, or out";

        setSolid(true);
        setOpaque(false);
    }
}
