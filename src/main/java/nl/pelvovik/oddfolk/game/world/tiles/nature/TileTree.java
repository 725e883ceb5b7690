/*
 * Solid, opaque tree tile with the symbols "oO" and a brown colour.
 */
package nl.pelvovik.oddfolk.game.world.tiles.nature;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class TileTree extends Tile {
	public TileTree() {
        super();

        setSymbol("oO");
		this.name = "tree";
		this.color = new Color(118, 81, 17);
        setSolid(true);
        setOpaque(true);
    }
}
