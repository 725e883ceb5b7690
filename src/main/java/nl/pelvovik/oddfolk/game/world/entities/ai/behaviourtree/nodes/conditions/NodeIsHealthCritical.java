/*
 * A condition node that succeeds when the entity's health is below 0.5 and fails otherwise. It
 * only reads health.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.conditions;

import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractLeafNode;
import uk.co.selvavo.behaviourtree.NodeStatus;

public class NodeIsHealthCritical extends AbstractLeafNode {

    @Override
    public NodeStatus onBehave(EntityContext context) {
        double health = context.getEntity().getHealth();
        // Health 0.49 gives SUCCESS; exactly 0.5 gives FAILURE.
        return health < 0.5 ? NodeStatus.SUCCESS : NodeStatus.FAILURE;
    }
}
