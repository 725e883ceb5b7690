/*
 * Defines a storage item, a packet of seeds drawn as ';' in a custom RGB color; its constructor
 * only sets inherited display fields and the STORAGE category.
 */
package nl.pelvovik.oddfolk.game.world.items.storage;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.ItemStorage;

public class ItemSeedPackage extends ItemStorage {

    public ItemSeedPackage() {
        symbol = ';';
        name = "packet of seeds";
        description = "A small paper package containing ";
        color = new Color(77, 160, 95);
        category = Category.STORAGE;
    }

}
