/*
 * Base for behaviour-tree nodes that wrap one child node, returned by getChildNode.
 */
package uk.co.selvavo.behaviourtree;

public abstract class AbstractDecorator extends AbstractNode {

    protected Node child;

    public AbstractDecorator(Node node) {
        child = node;
    }

    public Node getChildNode() {
        return child;
    }
}
