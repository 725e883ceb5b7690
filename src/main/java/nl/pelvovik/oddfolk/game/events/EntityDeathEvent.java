package nl.pelvovik.oddfolk.game.events;

import nl.pelvovik.lpf.events.LPFEvent;
import nl.pelvovik.oddfolk.game.world.entities.Entity;

/**
 * Does not implement Cancellable, so listeners receive the killed entity without a cancel flag.
 */
public class EntityDeathEvent extends LPFEvent {

    protected final Entity entity;

    /**
     * Event happens when an entity is killed.
     *
     * @param entity The killed entity.
     */
    public EntityDeathEvent(Entity entity) {
        this.entity = entity;
    }

    public Entity getEntity() {
        return this.entity;
    }
}
