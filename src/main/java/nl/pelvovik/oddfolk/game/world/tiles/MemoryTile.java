/*
 * Holds what one entity remembers about a tile: the symbol it saw, the world time of that
 * sighting, and whether the tile was solid then.
 */
package nl.pelvovik.oddfolk.game.world.tiles;

public class MemoryTile {

    protected char symbol;
    protected long time;
    protected boolean solid;

    public MemoryTile(char symbol, long time, boolean solid) {
        this.solid = solid;
        this.symbol = symbol;
        this.time = time;
    }

    public char getSymbol() {
        return symbol;
    }

    public long getTime() {
        return time;
    }

    public boolean isSolid() {
        return solid;
    }
}
