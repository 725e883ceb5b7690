/*
 * Defines a storage item, a metal soup pan drawn as a gray '{'; its constructor only sets
 * inherited display fields and the STORAGE category.
 */
package nl.pelvovik.oddfolk.game.world.items.storage;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.ItemStorage;

public class ItemSoupPan extends ItemStorage {

    public ItemSoupPan() {
        symbol = '{';
        name = "soup pan";
        description = "A metal pan, often used for making soup";
        color = Color.GRAY;
        category = Category.STORAGE;
    }

}
