/*
 * Defines a tool item, a kitchen knife drawn as a gray ';'; besides display fields and the TOOLS
 * category, its constructor adds the CUT flag.
 */
package nl.pelvovik.oddfolk.game.world.items.tools;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class ItemKitchenKnife extends Item {

    public ItemKitchenKnife() {
        symbol = ';';
        name = "kitchen knife";
        description = "A wooden kitchen utensil";
        color = Color.GRAY;
        category = Category.TOOLS;
        addFlag(Flag.CUT);
    }

}
