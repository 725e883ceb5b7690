/*
 * Defines a storage item, a plastic water bottle drawn as a blue ','; its constructor sets
 * inherited display fields and the STORAGE category.
 */
package nl.pelvovik.oddfolk.game.world.items.storage;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.ItemStorage;

public class ItemWaterbottle extends ItemStorage {

    public ItemWaterbottle() {
        symbol = ',';
        name = "water bottle";
        description = "A seemingly empty water bottle, made of plastic";
        color = Color.BLUE;
        category = Category.STORAGE;
        // Besides display fields, the constructor limits its own inventory, with a maximum volume
        // of 3 and a maximum weight of 0.
        getInventory().setMaxVolume(3F);
        getInventory().setMaxWeight(0);
    }

}
