/*
 * Event carrying an attribute and the world object it applies its effect to. It also holds a
 * cancelled flag from the Cancellable contract that listeners can read and set.
 */
package nl.pelvovik.oddfolk.game.events;

import nl.pelvovik.lpf.events.Cancellable;
import nl.pelvovik.lpf.events.LPFEvent;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.Attribute;

public class AttributeApplyEffectEvent extends LPFEvent implements Cancellable {

    protected final Attribute attribute;
    protected final WorldObject object;
    /**
     * Starts false, and only setCancelled changes it.
     */
    private boolean cancelled;

    /**
     * Event happens when an attribute applies its effect to a world object.
     */
    public AttributeApplyEffectEvent(Attribute attribute, WorldObject object) {
        this.attribute = attribute;
        this.object = object;
    }

    public Attribute getAttribute() {
        return attribute;
    }

    public WorldObject getObject() {
        return object;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
