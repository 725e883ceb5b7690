/*
 * Defines solid dirt with a random condition per instance: 0.1 plus up to 0.2, so within [0.1,
 * 0.3).
 */
package nl.pelvovik.oddfolk.game.world.items.misc;

import java.awt.Color;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class ItemDirt extends Item {
  public ItemDirt() {
    super();
    symbol = ';';
    condition = .1 + (Main.R.nextFloat() * .2);
    name = "Dirt";
    color = Color.ORANGE;
    description = "nature's soil";
    setSolid(true);
  }
}
