/*
 * Picks the weapon in the entity's inventory with the highest score and wields it. The score is
 * condition times hardness times the mean of weight and volume. The node returns SUCCESS even when
 * it selects nothing.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions;

import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;
import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

import uk.co.selvavo.behaviourtree.AbstractLeafNode;
import uk.co.selvavo.behaviourtree.NodeStatus;

public class NodeWieldAppropriateWeapon extends AbstractLeafNode {

    @Override
    public NodeStatus onBehave(EntityContext context) {
        Item selected = null;
        Entity e = context.getEntity();
        // Starting at -1 lets a weapon that scores 0 still be chosen; if the inventory holds no
        // weapons, selected stays null and null is wielded.
        float maxAppropriateness = -1;
        for (Item i : e.getInventory().getItems()){
            if (i.getCategory() != Category.WEAPONS) continue;
            // Example: condition 1, hardness 2, weight 3 and volume 1 give 1 × 2 × (4 × 0.5) = 4.
            float appropriateness = (float) (i.getCondition() * i.getHardness() * ((i.getWeight()+i.getVolume()) * 0.5f));
            // The strict comparison keeps the first of several equally scored weapons.
            if (appropriateness > maxAppropriateness){
                maxAppropriateness = appropriateness;
                selected = i;
            }
        }
        e.setObjectWielding(selected);
        return NodeStatus.SUCCESS;
    }
}
