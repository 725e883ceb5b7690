/*
 * Defines solid orange sand with the Item default weight and volume.
 */
package nl.pelvovik.oddfolk.game.world.items.misc;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class ItemSand extends Item {
  public ItemSand() {
    super();
    symbol = ';';
    color = Color.ORANGE;
    name = "sand";
    setSolid(true);
  }
}
