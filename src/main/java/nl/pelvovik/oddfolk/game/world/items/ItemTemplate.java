/*
 * Defines a sample gray miscellaneous item whose constructor overwrites the Item defaults for
 * symbol, name, description, weight and volume.
 */
package nl.pelvovik.oddfolk.game.world.items;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class ItemTemplate extends Item {
  public ItemTemplate() {
    symbol = '.';
    name = "Template item";
    description = "This item is a template, and can be copied and pasted to create more items.";
    color = Color.GRAY;
    category = Category.MISC;
    weight = 0.3f;
    volume = 2f;
  }
}
