/*
 * Defines a storage item, a gasoline canister drawn as a red '0'; its constructor only fills in
 * display fields and the STORAGE category inherited from ItemStorage.
 */
package nl.pelvovik.oddfolk.game.world.items.storage;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.ItemStorage;

public class ItemContainer extends ItemStorage {

    public ItemContainer() {
        symbol = '0';
        name = "container";
        description = "A canister for gasoline. It has explosion warnings on the side";
        color = Color.RED;
        category = Category.STORAGE;
    }

}
