/*
 * Creation event for an EntityHuman that narrows getEntity's return type, so listeners get the
 * human without casting.
 */
package nl.pelvovik.oddfolk.game.events;

import nl.pelvovik.oddfolk.game.world.entities.EntityHuman;

public class EntityHumanCreateEvent extends EntityCreateEvent {

    public EntityHumanCreateEvent(EntityHuman entity) {
        super(entity);
    }

    @Override
    public EntityHuman getEntity() {
        return (EntityHuman) super.getEntity();
    }

}
