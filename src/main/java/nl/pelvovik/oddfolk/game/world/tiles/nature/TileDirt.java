/*
 * Defines a plain solid dirt tile whose constructor sets its symbols, brown colour and a movement
 * penalty of 120.
 */
package nl.pelvovik.oddfolk.game.world.tiles.nature;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class TileDirt extends Tile {
    public TileDirt() {
        super();

        setSymbol(":;");
		this.name = "dirt";
		this.color = new Color(99, 76, 63);
        this.movementPenalty = 120f;
        setSolid(true);
    }
}
