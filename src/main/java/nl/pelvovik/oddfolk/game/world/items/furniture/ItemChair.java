/*
 * Defines a solid chair weighing 4; its volume keeps the Item default of 1 because this
 * constructor never sets it.
 */
package nl.pelvovik.oddfolk.game.world.items.furniture;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class ItemChair extends Item {
  public ItemChair() {
    symbol = 'b';
    name = "chair";
    description = "used to sit on";
    color = new Color(142, 116, 29);
    setSolid(true);
    hardness = 0.6f;
    weight = 4f;
  }
}
