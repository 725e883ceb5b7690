package uk.co.selvavo.behaviourtree.decorator;

import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractDecorator;
import uk.co.selvavo.behaviourtree.Node;
import uk.co.selvavo.behaviourtree.NodeStatus;

/**
 * Inverts the result of its child node.
 * <ul>
 *     <li>SUCCESS => FAILURE</li>
 *     <li>FAILURE => SUCCESS</li>
 *     <li>RUNNING => RUNNING</li>
 * </ul>
 */
public class Inverter extends AbstractDecorator {

    public Inverter(final Node node) {
        super(node);
    }

    @Override
    public NodeStatus onBehave(final EntityContext context) {
        final NodeStatus childNodeStatus = this.child.behave(context);

        // RUNNING passes through unchanged, so a parent keeps waiting on the child; only a
        // finished child's outcome is flipped.
        switch (childNodeStatus) {
            case RUNNING:
                return NodeStatus.RUNNING;
            case SUCCESS:
                return NodeStatus.FAILURE;
            case FAILURE:
                return NodeStatus.SUCCESS;
        }

        // Other node status (which is none)
        return NodeStatus.FAILURE;
    }

    /**
     * Holds no state of its own, so there is nothing to clear.
     */
    @Override
    public void onReset() {

    }
}
