/*
 * A leaf action that has the entity's AI say a stored phrase and returns SUCCESS at once, so it
 * never holds the tree in RUNNING. The setter changes what every later call says.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions;

import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractLeafNode;
import uk.co.selvavo.behaviourtree.NodeStatus;

public class NodeSay extends AbstractLeafNode {

    private String phrase;

    public NodeSay(String phrase){
        this.phrase = phrase;
    }

    @Override
    public NodeStatus onBehave(EntityContext context) {
        context.getAi().say(phrase);
        return NodeStatus.SUCCESS;
    }

    public String getPhrase() {
        return phrase;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }
}
