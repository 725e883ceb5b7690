/*
 * Names the one object the player inspects, fixed when the event is built, and a cancelled flag
 * that only setCancelled changes.
 */
package nl.pelvovik.oddfolk.game.events;

import nl.pelvovik.lpf.events.Cancellable;
import nl.pelvovik.lpf.events.LPFEvent;
import nl.pelvovik.oddfolk.game.world.WorldObject;

/**
 * Fired when the player inspects an object; cancelling stops the inspection.
 */
public class PlayerInspectObjectEvent extends LPFEvent implements Cancellable {

    /**
     * getObject hands back this same reference, not a copy.
     */
    private final WorldObject object;
    /**
     * False until set; setCancelled(false) clears it again.
     */
    private boolean cancelled;

    public PlayerInspectObjectEvent(WorldObject object) {
        this.object = object;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public WorldObject getObject() {
        return this.object;
    }
}
