/*
 * Defines a tool item, a wrench drawn as a dark gray '/'; its constructor sets display fields,
 * TOOLS, hardness 0.8 and weight 2.5.
 */
package nl.pelvovik.oddfolk.game.world.items.tools;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class ItemWrench extends Item {

    public ItemWrench() {
        symbol = '/';
        name = "wrench";
        description = "A heavy wrench";
        color = Color.darkGray;
        category = Category.TOOLS;
        hardness = 0.8F;
        weight = 2.5F;
    }

}
