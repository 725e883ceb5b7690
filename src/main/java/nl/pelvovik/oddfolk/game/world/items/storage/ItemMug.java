/*
 * Defines a storage item, a porcelain coffee mug drawn as a white 'u'; its constructor only sets
 * inherited display fields and the STORAGE category.
 */
package nl.pelvovik.oddfolk.game.world.items.storage;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.ItemStorage;

public class ItemMug extends ItemStorage {

    public ItemMug() {
        symbol = 'u';
        name = "coffee mug";
        description = "A coffee mug, made of porcelain";
        color = Color.WHITE;
        category = Category.STORAGE;
    }

}
