package uk.co.selvavo.behaviourtree.decorator;

import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractDecorator;
import uk.co.selvavo.behaviourtree.Node;
import uk.co.selvavo.behaviourtree.NodeStatus;

/**
 * Always returns SUCCESS or RUNNING when the child node is running.
 * <ul>
 *     <li>SUCCESS => SUCCESS</li>
 *     <li>FAILURE => SUCCESS</li>
 *     <li>RUNNING => RUNNING</li>
 * </ul>
 */
public class Succeeder extends AbstractDecorator {

    public Succeeder(final Node node) {
        super(node);
    }

    @Override
    public NodeStatus onBehave(final EntityContext context) {
        final NodeStatus status = this.child.behave(context);

        // RUNNING is passed through so a parent still waits for the child; only a finished result
        // is replaced.
        if (status == NodeStatus.RUNNING) {
            return NodeStatus.RUNNING;
        }

        // Always succeed.
        return NodeStatus.SUCCESS;
    }

    /**
     * Holds no state of its own, so there is nothing to clear.
     */
    @Override
    public void onReset() {

    }
}
