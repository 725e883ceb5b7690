/*
 * Defines a storage item, a small tin can drawn as a gray '*'; its constructor only sets inherited
 * display fields and the STORAGE category.
 */
package nl.pelvovik.oddfolk.game.world.items.storage;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.ItemStorage;

public class ItemTinCan extends ItemStorage {

    public ItemTinCan() {
        symbol = '*';
        name = "tin can";
        description = "A small tin can";
        color = Color.GRAY;
        category = Category.STORAGE;
    }

}
