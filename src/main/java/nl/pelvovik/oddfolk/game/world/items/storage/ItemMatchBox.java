/*
 * Defines a storage item, a small matchbox drawn as an orange ','; its constructor only sets
 * inherited display fields and the STORAGE category.
 */
package nl.pelvovik.oddfolk.game.world.items.storage;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.ItemStorage;

public class ItemMatchBox extends ItemStorage {

    public ItemMatchBox() {
        symbol = ',';
        name = "matchbox";
        description = "A small matchbox";
        color = Color.ORANGE;
        category = Category.STORAGE;
    }

}
