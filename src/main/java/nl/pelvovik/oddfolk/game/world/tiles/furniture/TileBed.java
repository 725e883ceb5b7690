/*
 * Solid bed tile whose "Sleep" menu entry calls the player's sleep.
 */
package nl.pelvovik.oddfolk.game.world.tiles.furniture;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.Message;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class TileBed extends Tile {
    public TileBed() {
        name = "bed";
        symbol = '#';
        color = new Color(9722711);
        description = "comfortable to rest your head on. Perfect for a good night sleep";

        setSolid(true);

        // The entry goes into the persistent list from getEntries and always acts on the current
        // player, not on whoever stands nearby.
        getEntries().add(new MenuEntry(new Message("Sleep", Color.gray),
                e -> GameScreen.getPlayer().sleep()));
    }
}
