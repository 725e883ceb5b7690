/*
 * Defines a wooden cross item that never calls setSolid and keeps the Item default weight, volume
 * and hardness.
 */
package nl.pelvovik.oddfolk.game.world.items.misc;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class ItemWoodenCross extends Item {
  public ItemWoodenCross() {
    super();
    symbol = '+';
    name = "wooden cross";
    description = "a large wooden cross, standing with its top pointing towards the sky";
    color = new Color(117, 99, 38);
  }
}
