/*
 * Defines a tool item, a hammer drawn as a dark gray 't'; its constructor sets display fields, the
 * TOOLS category, a hardness of 0.8 and a weight of 2.
 */
package nl.pelvovik.oddfolk.game.world.items.tools;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class ItemHammer extends Item {

    public ItemHammer() {
        symbol = 't';
        name = "hammer";
        description = "A construction tool, used primarily for carpentry or hitting nails";
        color = Color.darkGray;
        category = Category.TOOLS;
        hardness = 0.8F;
        weight = 2F;
    }

}
