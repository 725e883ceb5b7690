/*
 * Mind of a dead creature: drops the default jobs AIEntity adds and does nothing on tick.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai;

import nl.pelvovik.oddfolk.game.world.entities.Entity;

public class AIDead extends AIEntity {
    public AIDead(Entity entity) {
        super(entity);
        getJobs().clear();
    }

    @Override
    public void onTick(long timePassed) {

    }
}
