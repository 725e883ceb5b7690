/*
 * Defines a weightless, zero-volume test item with both the EDIBLE and BANDAGE flags; it keeps the
 * Item default condition of 1.0.
 */
package nl.pelvovik.oddfolk.game.world.items.misc;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

/**
 * A simple, debug item.
 */
public class ItemDebug extends Item {
  public ItemDebug() {
    symbol = '?';
    name = "debug";
    description = "weightless, no-volume, useless item";
    color = new Color(224, 224, 224);
    hardness = 0.01f;
    volume = 0.0f;
    weight = 0.0f;
    addFlag(Flag.EDIBLE, Flag.BANDAGE);
  }
}
