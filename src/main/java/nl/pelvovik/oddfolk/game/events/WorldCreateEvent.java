/*
 * Event that hands listeners the World it was created with; the reference cannot change after
 * construction.
 */
package nl.pelvovik.oddfolk.game.events;

import nl.pelvovik.lpf.events.LPFEvent;
import nl.pelvovik.oddfolk.game.world.World;

public class WorldCreateEvent extends LPFEvent {

    private final World world;

    public WorldCreateEvent(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
