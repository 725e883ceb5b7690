/*
 * Base leaf for attacks. It requires the AI's target to be a living Entity, clears a dead one and
 * fails, and otherwise returns whatever the subclass's attack returns.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions;

import static uk.co.selvavo.behaviourtree.NodeStatus.FAILURE;

import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractLeafNode;
import uk.co.selvavo.behaviourtree.NodeStatus;

public abstract class NodeAttackTarget extends AbstractLeafNode {

	@Override
	public NodeStatus onBehave(EntityContext context) {
		// A null target, or one that is not an Entity such as an Item, fails here and the target
		// is not cleared.
		if(!(context.getAi().getTarget() instanceof Entity)) return FAILURE;
		Entity target = (Entity) context.getAi().getTarget();
		
		if(target == null || target.isDead()) {
			context.getAi().setTarget(null);
			return FAILURE;
		}
		
		return attack(context, target);
	}
	protected abstract NodeStatus attack(EntityContext ctx, Entity target);
}
