/*
 * Carries the driven entity and its AI object to every behaviour-tree node. Both references are
 * fixed at construction and transient, so Java serialization skips them.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree;

import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.ai.AIEntity;

import uk.co.selvavo.behaviourtree.Context;

public class EntityContext implements Context {

	private final transient Entity entity;
	private final transient AIEntity ai;
	
	public EntityContext(Entity entity, AIEntity ai) {
		this.entity = entity;
		this.ai = ai;
	}
	
	public Entity getEntity() {
		return entity;
	}
			
	public AIEntity getAi() {
		return ai;
	}
}
