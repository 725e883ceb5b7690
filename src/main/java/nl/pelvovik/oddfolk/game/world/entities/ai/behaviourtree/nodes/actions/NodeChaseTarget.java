/*
 * Walks the entity toward its target entity, one RUNNING step per call, until the grid distance is
 * at most 1.4, which gives SUCCESS. A visible target refreshes the remembered location. An unseen
 * one is chased to the last remembered spot.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions;

import static uk.co.selvavo.behaviourtree.NodeStatus.FAILURE;
import static uk.co.selvavo.behaviourtree.NodeStatus.RUNNING;
import static uk.co.selvavo.behaviourtree.NodeStatus.SUCCESS;

import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractLeafNode;
import uk.co.selvavo.behaviourtree.NodeStatus;

public class NodeChaseTarget extends AbstractLeafNode {

	private int tries = 150;
	
	@Override
	public NodeStatus onBehave(EntityContext context) {
		if(!(context.getAi().getTarget() instanceof Entity)) return FAILURE;
		Entity target = (Entity) context.getAi().getTarget();
		
		// Once the steps run out, the counter resets to 50 rather than the starting 150, and the
		// target is dropped.
		if(tries <= 0 || target == null) {
			tries = 50;
			context.getAi().setTarget(null);
			return FAILURE;
		}
		

		if(context.getAi().canSee(target))
			context.getAi().setTargetLoc(target.getLocation().clone());
		
		Location location = context.getAi().getTargetLoc();
		
		if (location == null) {
			return FAILURE;
		}
		// walkTo receives its own copy, not the AI's stored location.
		location = location.clone();

		// Decremented only after a location is known, so calls that fail for lack of one use up no
		// steps.
		tries--;
		
		double dist = context.getEntity().getLocation().distanceGrid(target.getLocation());
		if(dist <= 1.4) return SUCCESS;
		
		context.getAi().walkTo(location);
		return RUNNING;
	}
}
