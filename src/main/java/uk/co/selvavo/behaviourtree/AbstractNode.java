/*
 * behave and reset pass straight to the subclass hooks onBehave and onReset, adding nothing else.
 */
package uk.co.selvavo.behaviourtree;

import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

public abstract class AbstractNode implements Node {

    @Override
    public NodeStatus behave(EntityContext context) {
        return onBehave(context);
    }

    @Override
    public void reset() {
        onReset();
    }
}
