/*
 * A condition node that succeeds only while the AI has a target location set and fails when it is
 * null. A parent node can use it to gate movement.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.conditions;

import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractLeafNode;
import uk.co.selvavo.behaviourtree.NodeStatus;

public class NodeHasTargetLocation extends AbstractLeafNode{

    @Override
    public NodeStatus onBehave(EntityContext context) {
        return context.getAi().getTargetLoc() == null ? NodeStatus.FAILURE : NodeStatus.SUCCESS;
    }
}
