package uk.co.selvavo.behaviourtree.decorator;

import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.Node;
import uk.co.selvavo.behaviourtree.NodeStatus;

/**
 * Always returns SUCCESS, even when the child node is running.
 * <ul>
 *     <li>SUCCESS => SUCCESS</li>
 *     <li>FAILURE => SUCCESS</li>
 *     <li>RUNNING => SUCCESS</li>
 * </ul>
 */
public class SucceederIgnoreRunning extends Succeeder {

    public SucceederIgnoreRunning(final Node node) {
        super(node);
    }

    @Override
    public NodeStatus onBehave(final EntityContext context) {
        // The child is still ticked for its effects, but its status, RUNNING included, is
        // discarded, so a parent never waits on it.
        this.child.behave(context);

        // Always succeed.
        return NodeStatus.SUCCESS;
    }
}
