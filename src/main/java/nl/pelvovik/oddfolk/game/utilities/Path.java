/*
 * Holds the point list that one PathFinder, shared by every Path, computes from the entity's
 * current location to the target. The try limit is passed through, 500 by default, and the list is
 * fixed once the Path is built.
 */
package nl.pelvovik.oddfolk.game.utilities;

import java.util.List;

import javax.vecmath.Point2i;

import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.entities.Entity;

public class Path {
    
    private final static PathFinder FINDER = new PathFinder();
    
    private final List<Point2i> points;
    
    public Path(Entity entity, Location target, int tries) {
        this.points = FINDER.findPath(
                entity,
                entity.getLocation().toPoint(),
                target.toPoint(),
                tries
        );
    }
    
    public Path(Entity entity, Location target) {
        this(entity, target, 500);
    }
    
    public List<Point2i> getPoints() {
        return points;
    }
    
}
