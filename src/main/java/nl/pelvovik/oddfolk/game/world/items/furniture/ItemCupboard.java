/*
 * Defines a storage-category cupboard; its weight of 0.3 is set only after ItemStorage has built
 * its storage attribute from the Item default weight of 1.
 */
package nl.pelvovik.oddfolk.game.world.items.furniture;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.ItemStorage;

public class ItemCupboard extends ItemStorage {
  public ItemCupboard() {
    super();
    symbol = 'u';
    name = "cupboard";
    description = "A cupboard, to put things on or into.";
    color = Color.RED;
    weight = 0.3f;
    category = Category.STORAGE;
  }
}
