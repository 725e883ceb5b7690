/*
 * Pairs an item with the object it is used on, both fixed at construction, and holds a cancelled
 * flag that stays false until setCancelled changes it.
 */
package nl.pelvovik.oddfolk.game.events;

import nl.pelvovik.lpf.events.Cancellable;
import nl.pelvovik.lpf.events.LPFEvent;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

/**
 * Fired when an item is used on a target; cancelling skips the use.
 */
public class ItemUseEvent extends LPFEvent implements Cancellable {

    /**
     * May be any world object, not only an entity.
     */
    private final WorldObject target;
    private final Item item;
    /**
     * The last value set wins.
     */
    private boolean cancelled;

    public ItemUseEvent(WorldObject target, Item item) {
        this.target = target;
        this.item = item;
    }

    @Override
    public boolean isCancelled() {
        return this.cancelled;
    }

    @Override
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public WorldObject getTarget() {
        return this.target;
    }

    public Item getItem() {
        return this.item;
    }
}
