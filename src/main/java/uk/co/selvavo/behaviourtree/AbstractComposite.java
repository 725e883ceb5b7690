package uk.co.selvavo.behaviourtree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class AbstractComposite extends AbstractNode {

    protected List<Node> childNodes;

    /**
     * Constructor
     *
     * @param nodes one or more behaviour tree nodes
     */
    public AbstractComposite(Node... nodes) {
        // Copied into an ArrayList because the list from Arrays.asList has a fixed size, which
        // would make addNode throw.
        childNodes = new ArrayList<>(Arrays.asList(nodes));
    }

    /**
     * Add one or more nodes.
     *
     * @param nodes
     */
    public void addNode(Node... nodes) {
        childNodes.addAll(Arrays.asList(nodes));
    }

    /**
     * The live list, not a copy.
     */
    public List<Node> getChildNodes() {
        return childNodes;
    }
}
