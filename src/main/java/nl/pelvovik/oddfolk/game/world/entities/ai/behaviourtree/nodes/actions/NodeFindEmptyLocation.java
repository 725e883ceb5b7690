/*
 * Gives the AI a place to wander to. An existing target location is kept. Otherwise points near
 * the entity are sampled, and the first one whose layer-0 tile is solid and whose layer-1 tile is
 * empty is returned at layer 1. An exception is printed and reported as FAILURE.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions;

import static uk.co.selvavo.behaviourtree.NodeStatus.FAILURE;
import static uk.co.selvavo.behaviourtree.NodeStatus.SUCCESS;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

import uk.co.selvavo.behaviourtree.AbstractLeafNode;
import uk.co.selvavo.behaviourtree.NodeStatus;

public class NodeFindEmptyLocation extends AbstractLeafNode {
	
	private Location getEmpty(Entity entity, float radius) {
		int tries = 200;
		// The pre-decrement means a count of 200 allows 199 samples, and null is returned when all
		// of them miss.
		while(--tries > 0) {
			// The coordinate is entity X minus radius plus nextFloat() times twice the radius,
			// clamped to [1, width-1] and then truncated. X 2, radius 5 and a value of 0.1 give
			// -2, which is clamped to 1.
			int x = (int) Math.min(entity.getWorld().getWidth() -1, Math.max(1, entity.getX() - radius + Main.R.nextFloat() * (radius * 2)));
			int y = (int) Math.min(entity.getWorld().getHeight()-1, Math.max(1, entity.getY() - radius + Main.R.nextFloat() * (radius * 2)));

			// A SOLID FLOOR TILE WITH NOTHING ON TOP OF IT
			Tile t = entity.getWorld().getTile(x, y, 0);
			if(t == null) continue;
			if(!t.isSolid()) continue;
			if(entity.getWorld().getTile(x, y, 1) != null) continue;
			
			
			return new Location(x, y, 1, entity.getWorld());
		}
		return null;
	}
	

	@Override
	public NodeStatus onBehave(EntityContext context) {
		try {
			// An existing destination counts as success, with no sampling.
			if(context.getAi().getTargetLoc() != null) {
				return SUCCESS;
			}

			final Entity entity = context.getEntity();
			
			Location l = getEmpty(entity, entity.getRadius());
			
			if(l != null) {
				context.getAi().setTargetLoc(l);
				return SUCCESS;
			}
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return FAILURE;
	}
}
