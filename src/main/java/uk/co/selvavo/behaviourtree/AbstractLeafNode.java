package uk.co.selvavo.behaviourtree;

/**
 * Base for childless nodes; subclasses need only implement onBehave.
 */
public abstract class AbstractLeafNode extends AbstractNode {

    /**
     * leaf nodes don't have children so nothing to do.
     */
    @Override
    public void onReset() {

    }

}
