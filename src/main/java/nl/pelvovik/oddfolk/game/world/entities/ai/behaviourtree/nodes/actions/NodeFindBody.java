package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions;

import static uk.co.selvavo.behaviourtree.NodeStatus.FAILURE;
import static uk.co.selvavo.behaviourtree.NodeStatus.SUCCESS;

import java.util.ArrayList;
import java.util.Arrays;

import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractLeafNode;
import uk.co.selvavo.behaviourtree.NodeStatus;

public class NodeFindBody extends AbstractLeafNode {

	private int tries = 50;
	/**
	 * Reused and cleared on every call, so one node instance serves one search at a time.
	 */
	private ArrayList<Entity> found = new ArrayList<>();
	
	private Entity[] getPossibleTargets(EntityContext context)
	{
		found.clear();
		try {
			Entity entity = context.getEntity();
			
			for (Entity e : entity.getWorld().getEntities()) {
				// Candidates are dead, not this entity, and not in its faction when they have one.
				if(e == null || !e.isDead() || e.equals(entity)
						|| ((e.getFaction() != null)
								&& e.getFaction().equals(entity.getFaction()))
				) continue;
				if(context.getAi().canSee(e))
					found.add(e);
			}
		
		}
		catch(Exception e) {
			// On an exception, the bodies found so far are still returned.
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
				// With tries at 50, the 52nd sighting clears the target and fails, and the count
				// starts over for the next one. A held target that is not seen still succeeds.
				if(tries < 0) {
					tries = 50;
					context.getAi().setTarget(null);
					context.getAi().setTargetLoc(null);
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
			// Keeps the farthest visible body. On a tie, the earlier one stays.
			if(maxDist == -1 || maxDist < dist) {
				target = e;
				maxDist = dist;
			}
		}
		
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
