/*
 * Tile drawn as ',' whose name is "null".
 */
package nl.pelvovik.oddfolk.game.world.tiles;

public class TileNull extends Tile {

    public TileNull() {
        super();

        this.symbol = ',';
        this.name = "null";
    }
}
