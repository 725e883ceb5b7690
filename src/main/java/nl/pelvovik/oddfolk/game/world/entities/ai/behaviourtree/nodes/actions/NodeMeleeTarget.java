/*
 * A behaviour-tree action that attacks the target with all of the entity's current stamina while
 * the two are within grid distance 1.4. It returns RUNNING after each blow and FAILURE once the
 * target is out of reach.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions;

import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.NodeStatus;

public class NodeMeleeTarget extends NodeAttackTarget {

    @Override
    protected NodeStatus attack(EntityContext context, Entity target) {
        double dist = context.getEntity().getLocation().distanceGrid(target.getLocation());
        if (dist <= 1.4){
            context.getEntity().attack(target, null, context.getEntity().getStamina());
            return NodeStatus.RUNNING;
        }
        return NodeStatus.FAILURE;
    }
}
