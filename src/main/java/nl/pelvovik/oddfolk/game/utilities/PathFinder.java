package nl.pelvovik.oddfolk.game.utilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;

import javax.vecmath.Point2i;

import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

/**
 * A* search over the eight neighbouring cells on the entity's own level.
 */
public class PathFinder {

    /**
     * The steps from the one after start up to goal, or null when goal is not reached within
     * maxTries expanded cells. A cell inside the world can be entered when it holds no solid tile
     * and no entity at the entity's level and its ground, if any, is solid (World.canMoveEntity
     * refuses ground seen as not solid, such as water); the goal itself may hold anything.
     */
    public List<Point2i> findPath(Entity entity, Point2i start, Point2i goal, int maxTries) {
        World world = entity.getWorld();
        int z = (int) entity.getZ();
        Map<Point2i, Point2i> cameFrom = new HashMap<>();
        Map<Point2i, Double> cost = new HashMap<>();
        Set<Point2i> closed = new HashSet<>();
        PriorityQueue<Point2i> open = new PriorityQueue<>(Comparator.comparingDouble(p -> cost.get(p) + distance(p, goal)));
        cost.put(start, 0d);
        open.add(start);
        for (int tries = 0; !open.isEmpty() && tries < maxTries; tries++) {
            Point2i current = open.poll();
            if (current.equals(goal)) {
                List<Point2i> path = new ArrayList<>();
                for (Point2i p = current; !p.equals(start); p = cameFrom.get(p)) path.add(p);
                Collections.reverse(path);
                return path;
            }
            if (!closed.add(current)) continue;
            for (Point2i next : neighbours(current)) {
                if (closed.contains(next) || !(next.equals(goal) || isFree(world, next, z))) continue;
                double c = cost.get(current) + distance(current, next);
                if (c < cost.getOrDefault(next, Double.MAX_VALUE)) {
                    cost.put(next, c);
                    cameFrom.put(next, current);
                    open.remove(next);
                    open.add(next);
                }
            }
        }
        return null;
    }

    private static boolean isFree(World world, Point2i p, int z) {
        if (p.x < 0 || p.y < 0 || p.x >= world.getWidth() || p.y >= world.getHeight()) return false;
        Tile tile = world.getTile(p.x, p.y, z), ground = world.getTile(p.x, p.y, z - 1);
        return (tile == null || !tile.isSolid()) && (ground == null || ground.isSolid()) && world.getEntity(p.x, p.y, z) == null;
    }

    private static double distance(Point2i a, Point2i b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    /**
     * The eight cells around a cell, clockwise from the one above.
     */
    public static Point2i[] neighbours(Point2i p) {
        return new Point2i[]{new Point2i(p.x, p.y - 1), new Point2i(p.x + 1, p.y - 1), new Point2i(p.x + 1, p.y),
                new Point2i(p.x + 1, p.y + 1), new Point2i(p.x, p.y + 1), new Point2i(p.x - 1, p.y + 1),
                new Point2i(p.x - 1, p.y), new Point2i(p.x - 1, p.y - 1)};
    }
}
