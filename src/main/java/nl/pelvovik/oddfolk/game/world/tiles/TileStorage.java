/*
 * Tile that owns a storage attribute and offers two menu entries: one shows the stored inventory,
 * the other opens the player's inventory so a chosen item can be added here.
 */
package nl.pelvovik.oddfolk.game.world.tiles;

import java.awt.event.KeyEvent;

import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.InventoryScreen;
import nl.pelvovik.oddfolk.game.screens.Message;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;
import nl.pelvovik.oddfolk.game.world.Inventory;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.AttributeStorage;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class TileStorage extends Tile {

    protected boolean open;
    /**
     * Built by the field initializer before the constructor body runs, so it exists when the
     * constructor registers it.
     */
    protected AttributeStorage storage = new AttributeStorage("Contents", 10f, 10f, -1);

    public TileStorage() {
        getAttributes().add(storage);

        // Entries go into the stored list that getEntries returns, so they persist on the tile.
        getEntries().add(new MenuEntry(new Message("View contents", null), e -> {
            // set inscreen to null and show the contents
            GameScreen.getInstance().setInScreen(null);

            // The in-screen is cleared first, so only the inventory view of this tile's contents
            // remains on screen.
            GameScreen.getInstance().setInvScreen(new InventoryScreen(getInventory(), null));
        }));

        getEntries().add(new MenuEntry(new Message("Add item", null), e -> {
            // remove view screen
            if(GameScreen.getInstance().getInScreen() != null)
                GameScreen.getInstance().getInScreen().onClose();

            // The player's inventory is shown, but selecting an entry adds the focused item to
            // this tile's storage.
            GameScreen.getInstance().setInvScreen(new InventoryScreen(GameScreen.getPlayer().getInventory(), null) {
                @Override
                public void select(KeyEvent code) {
                    Item i = getItem(vicinityFocus);

                    TileStorage.this.getInventory().addItem(i);
                }
            });
        }));
    }

    public Inventory getInventory() {
        return storage.getInventory();
    }
}
