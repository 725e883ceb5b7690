/*
 * Cancellable event wrapping one Interact. The Interact reference is fixed at construction, while
 * the cancelled flag starts false and changes only through setCancelled.
 */
package nl.pelvovik.oddfolk.game.events;

import nl.pelvovik.lpf.events.Cancellable;
import nl.pelvovik.lpf.events.LPFEvent;
import nl.pelvovik.oddfolk.game.world.interaction.Interact;

public class InteractEvent extends LPFEvent implements Cancellable {

    private final Interact interact;
    private boolean cancelled;

    public InteractEvent(Interact interact) {
        this.interact = interact;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public Interact getInteract() {
        return this.interact;
    }
}
