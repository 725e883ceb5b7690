/*
 * Defines a storage item, a propane stove drawn as a gray ']'; its constructor only sets inherited
 * display fields and the STORAGE category.
 */
package nl.pelvovik.oddfolk.game.world.items.storage;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.ItemStorage;

public class ItemStove extends ItemStorage {

    public ItemStove() {
        symbol = ']';
        name = "stove";
        description = "A simple stove used for cooking, fueled by propane";
        color = Color.GRAY;
        category = Category.STORAGE;
    }

}
