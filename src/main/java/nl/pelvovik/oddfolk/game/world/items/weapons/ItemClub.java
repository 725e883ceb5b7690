/*
 * Defines a weapon item, a club drawn as a single backslash in a darker yellow, with weight 3,
 * volume 2 and hardness 0.6 and no description.
 */
package nl.pelvovik.oddfolk.game.world.items.weapons;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class ItemClub extends Item {

    public ItemClub() {
        symbol = '\\';
        name = "club";
        color = Color.YELLOW.darker();
        category = Category.WEAPONS;
        weight = 3F;
        volume = 2F;
        hardness = 0.6F;
    }


}
