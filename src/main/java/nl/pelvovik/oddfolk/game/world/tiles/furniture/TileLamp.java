/*
 * Solid lamp tile with id "t_lamp", drawn as 'o', marked with the LUMINOUS flag.
 */
package nl.pelvovik.oddfolk.game.world.tiles.furniture;

import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class TileLamp extends Tile {

    public TileLamp() {
        super();

        name = "lamp";
        id = "t_lamp";
        symbol = 'o';
        description = "can emit light";
        setSolid(true);

        addFlag(Flag.LUMINOUS);
    }
}
