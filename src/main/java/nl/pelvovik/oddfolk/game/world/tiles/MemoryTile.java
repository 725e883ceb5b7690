package nl.pelvovik.oddfolk.game.world.tiles;

/**
 * Snapshot of a tile as one entity saw it: glyph, world time and whether it was solid then.
 */
public class MemoryTile {

    protected char c;
    protected long time;
    protected boolean solid;

    public MemoryTile(char c, long time, boolean solid) {
        this.solid = solid;
        this.c = c;
        this.time = time;
    }

    public char getC() {
        return c;
    }

    public long getTime() {
        return time;
    }

    public boolean isSolid() {
        return solid;
    }
}
