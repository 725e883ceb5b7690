/*
 * Defines a light-colored bandage with the BANDAGE flag; its weight and volume stay at the Item
 * default of 1.
 */
package nl.pelvovik.oddfolk.game.world.items.misc;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class ItemBandage extends Item {
  public ItemBandage() {
    symbol = '/';
    name = "bandage";
    description = "a piece of cloth used to prevent wounds from bleeding";
    color = new Color(224, 224, 224);
    hardness = 0.01f;
    addFlag(Flag.BANDAGE);
  }
}
