/*
 * Gives an item a "Contents" storage attribute and exposes its inventory; the attribute is built
 * from the Item default weight and volume, and storage items are solid.
 */
package nl.pelvovik.oddfolk.game.world.items.impl;

import nl.pelvovik.oddfolk.game.world.Inventory;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.AttributeStorage;

public class ItemStorage extends Item {
  private final AttributeStorage storage = new AttributeStorage("Contents", weight, volume, -1);

  public ItemStorage() {
    super();
    getAttributes().add(storage);
    setSolid(true);
  }

  public Inventory getInventory() {
    return storage.getInventory();
  }
}
