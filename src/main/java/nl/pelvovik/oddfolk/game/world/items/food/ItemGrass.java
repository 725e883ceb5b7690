/*
 * Defines edible grass that overrides the Item defaults for symbol, name, color, weight and
 * volume, and stores a "digestive" meta value of 0.2.
 */
package nl.pelvovik.oddfolk.game.world.items.food;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class ItemGrass extends Item {
  public ItemGrass() {
    symbol = ';';
    name = "grass";
    color = new Color(93, 142, 83);
    weight = 0.1f;
    volume = 0.1f;
    addFlag(Flag.EDIBLE);
    meta.put("digestive", .2f);
  }
}
