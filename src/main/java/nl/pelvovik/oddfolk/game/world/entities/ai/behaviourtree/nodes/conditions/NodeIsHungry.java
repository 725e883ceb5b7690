/*
 * A condition node that randomly decides whether the entity is hungry, based on how empty its
 * stomach is, the AI's hunger threshold and the time since its last meal.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.conditions;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.utilities.Time;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractLeafNode;
import uk.co.selvavo.behaviourtree.NodeStatus;

public class NodeIsHungry extends AbstractLeafNode {

    @Override
    public NodeStatus onBehave(EntityContext context) {
        float hunger = 1.0f - (context.getEntity().getStomach().getVolumeFilled() / context.getEntity().getStomach().getMaxVolume());
        // All three must hold: more than an hour since the last meal, hunger at or above the
        // threshold, and a Main.R draw below the excess. With hunger 0.8 and threshold 0.5, the
        // draw must fall below 0.3.
        return (context.getEntity().getWorld().getTime() - context.getAi().getLastMeal() > Time.HOUR) && hunger >= context.getAi().getHungerLevel() && (hunger-context.getAi().getHungerLevel()) > Main.R.nextFloat() ? NodeStatus.SUCCESS : NodeStatus.FAILURE;
    }
}
