/*
 * Storage tile shown as a table; super() first sets up the storage and its menu entries, then the
 * display, weight and volume fields are overridden.
 */
package nl.pelvovik.oddfolk.game.world.tiles;

import java.awt.Color;

public class TileTable extends TileStorage {
    public TileTable() {
        super();

        symbol = 'ß';
        name = "table";
        description = "a table to sit at, or to place objects on";
        color = new Color(119, 95, 14);
        weight = 15f;
        volume = 12f;
    }
}
