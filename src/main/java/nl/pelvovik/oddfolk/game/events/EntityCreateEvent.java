package nl.pelvovik.oddfolk.game.events;

import nl.pelvovik.lpf.events.Cancellable;
import nl.pelvovik.lpf.events.LPFEvent;
import nl.pelvovik.oddfolk.game.world.entities.Entity;

/**
 * Fired before a newly built entity is added to its world; cancelling keeps it out.
 */
public class EntityCreateEvent extends LPFEvent implements Cancellable {

    private final Entity entity;
    private boolean cancelled;

    public EntityCreateEvent(Entity entity) {
        this.entity = entity;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public Entity getEntity() {
        return this.entity;
    }
}
