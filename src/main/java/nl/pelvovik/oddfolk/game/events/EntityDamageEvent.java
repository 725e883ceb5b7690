/*
 * Carries an entity about to be damaged, the object the damage comes from and the amount, all
 * fixed when the event is built, plus a cancelled flag that listeners can set.
 */
package nl.pelvovik.oddfolk.game.events;

import nl.pelvovik.lpf.events.Cancellable;
import nl.pelvovik.lpf.events.LPFEvent;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.entities.Entity;

/**
 * Fired before an entity takes damage; cancelling leaves the entity untouched.
 */
public class EntityDamageEvent extends LPFEvent implements Cancellable {

    private final Entity entity;
    private final WorldObject from;
    /**
     * Whole units; no range is checked here.
     */
    private final int amount;
    /**
     * Starts false; setCancelled can also clear it again, so the last call wins.
     */
    private boolean cancelled;

    public EntityDamageEvent(Entity entity, WorldObject from, int amount) {
        this.entity = entity;
        this.from = from;
        this.amount = amount;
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

    public WorldObject getFrom() {
        return this.from;
    }

    public int getAmount() {
        return this.amount;
    }
}
