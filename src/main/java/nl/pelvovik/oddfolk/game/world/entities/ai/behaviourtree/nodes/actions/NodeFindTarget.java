/*
 * Picks an entity for the AI to fight. Candidates are visible, living entities other than itself.
 * While a target is held, seeing it again refreshes the target location and counts against tries.
 * With no target, the farthest candidate is taken.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions;

import static uk.co.selvavo.behaviourtree.NodeStatus.FAILURE;
import static uk.co.selvavo.behaviourtree.NodeStatus.SUCCESS;

import java.util.ArrayList;
import java.util.Arrays;

import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractLeafNode;
import uk.co.selvavo.behaviourtree.NodeStatus;

public class NodeFindTarget extends AbstractLeafNode {

	private int tries = 50;
	private ArrayList<Entity> found = new ArrayList<>();
	
	private Entity[] getPossibleTargets(EntityContext context)
	{
		// The list is reused across calls, so it is emptied first.
		found.clear();
		try {
			Entity entity = context.getEntity();
			for (Entity e : entity.getWorld().getEntities()) {
				// An entity is excluded only when all three hold: the AI's relationship to it is
				// above 0.5, this entity has a faction, and its relation to the other's faction is
				// above 0.5. A relationship of 0.8 with no faction still leaves it a candidate.
				if(e == null || e.equals(entity) || e.isDead()
						|| (context.getAi().getProfileFrom(e).getRelationship() > .5
								&& entity.getFaction() != null
								&& entity.getRelation(e.getFaction()) > .5)
				) continue;
				
				if(context.getAi().canSee(e))
					found.add(e);
			}
		
		}
		catch(Exception e) {
			// After an exception, the candidates gathered up to that point are still returned.
			e.printStackTrace();
		}
		return found.toArray(new Entity[0]);
	}
	
	@Override
	public NodeStatus onBehave(EntityContext context) {
		Entity[] targets = getPossibleTargets(context);
		
		// KEEP THE CURRENT TARGET FOR A LIMITED NUMBER OF TRIES
		if(context.getAi().getTarget() != null) {
			if(Arrays.stream(targets).anyMatch(t -> t.equals(context.getAi().getTarget()))) {
				context.getAi().setTargetLoc(context.getAi().getTarget().getLocation().clone());
				
				// With tries at 50, the 52nd sighting drops the target and the count starts over for
				// the next one. A target that is out of sight is kept.
				if(tries < 0) {
					tries = 50;
					context.getAi().setTarget(null);
					return FAILURE;
				}
				else tries--;
			}
			
			return SUCCESS;
		}
		
		
		// GET THE BEST TARGET
		double maxDist = -1;
		
		Entity target = null;
		
		for (Entity e : targets) {
			double dist = context.getEntity().getLocation().distance(e.getLocation());
			// A larger distance replaces the pick, so the farthest wins. Distances 3, 8 and 5
			// select the entity at 8.
			if(maxDist == -1 || maxDist < dist) {
				target = e;
				maxDist = dist;
			}
		}
		
		// No visible candidates means FAILURE.
		if (target == null) {
			return FAILURE;
		}
		else {
			context.getAi().setTarget(target);
			context.getAi().setTargetLoc(target.getLocation().clone());
		}
		
		return SUCCESS;
	}

}
