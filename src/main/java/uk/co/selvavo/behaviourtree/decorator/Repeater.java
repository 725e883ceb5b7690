package uk.co.selvavo.behaviourtree.decorator;

import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractDecorator;
import uk.co.selvavo.behaviourtree.Node;
import uk.co.selvavo.behaviourtree.NodeStatus;

/**
 * This decorator repeats the execution of its child, resetting it each time it finishes,
 * regardless of whether it succeeded or failed.
 */
public class Repeater extends AbstractDecorator {

    public Repeater(final Node node) {
        super(node);
    }

    /**
     * Never reports RUNNING or FAILURE, so a parent sees success on every tick.
     */
    @Override
    public NodeStatus onBehave(final EntityContext context) {
        final NodeStatus status = this.child.behave(context);

        // A finished child, whether it succeeded or failed, is reset so the next tick starts it
        // over.
        if (status != NodeStatus.RUNNING) {
            reset();
            this.child.reset();
        }

        // Always succeed.
        return NodeStatus.SUCCESS;
    }

    @Override
    public void onReset() {

    }
}
