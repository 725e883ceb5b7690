package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions;

import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractLeafNode;
import uk.co.selvavo.behaviourtree.NodeStatus;

/**
 * Walks toward the AI's target location. On success or failure it clears both the target location
 * and the current path, so the next walk starts fresh.
 */
public class NodeWalkToLocation extends AbstractLeafNode {

    private int tries = 100;
    protected boolean interruptable;

    public NodeWalkToLocation(){
        this(true);
    }

    public NodeWalkToLocation(boolean interruptable){
        this.interruptable = interruptable;
    }

    @Override
    public NodeStatus onBehave(EntityContext context) {
        return onBehave(context, interruptable);
    }

    public NodeStatus onBehave(EntityContext context, boolean interruptable) {
        // Gives up when the current path is longer than the tries left (100 steps a target), when
        // there is no target location, or when tries is not positive.
        if ((context.getAi().getCurPath() != null && context.getAi().getCurPath().size() > tries) || context.getAi().getTargetLoc() == null || tries <= 0){
            context.getAi().setCurPath(null);
            context.getAi().setTargetLoc(null);
            tries = 100;
            return NodeStatus.FAILURE;
        }
        Location location = context.getAi().getTargetLoc();
        Entity entity = context.getEntity();

        double dist = entity.getLocation().distanceGrid(location);

        // Arrival counts as within 1.4 grid units, the same reach that melee uses.
        if (dist <= 1.4){
            tries = 100;
            context.getAi().setTargetLoc(null);
            context.getAi().setCurPath(null);
            return NodeStatus.SUCCESS;
        }

        // Each step towards the target uses a try, so a target that cannot be reached is given up.
        tries--;
        context.getAi().walkTo(location);
        // An interruptable walk reports SUCCESS after one step so the tree can reconsider each
        // tick. A non-interruptable walk holds the tree with RUNNING.
        return interruptable ? NodeStatus.SUCCESS : NodeStatus.RUNNING;

    }

    public boolean isInterruptable() {
        return interruptable;
    }

    public void setInterruptable(boolean interruptable) {
        this.interruptable = interruptable;
    }
}
