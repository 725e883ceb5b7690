/*
 * Checks small game helpers by what they return: grid lines, path finding on a hand-built world,
 * seeded noise, duration text, an integer setting and location equality. The path tests get their
 * world from walkerBesideAWall, which builds a new world on each call, so tile changes made in one
 * test never reach another test's world. Each test stands alone and needs no call order.
 */
package nl.pelvovik.oddfolk.game.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;

import javax.vecmath.Point2i;

import nl.pelvovik.oddfolk.game.options.Setting;
import nl.pelvovik.oddfolk.game.utilities.fov.Line2D;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.Race;
import nl.pelvovik.oddfolk.game.world.entities.Species;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;
import nl.pelvovik.oddfolk.game.world.tiles.TileFloor;
import nl.pelvovik.oddfolk.game.world.tiles.TileWall;
import nl.pelvovik.oddfolk.game.world.tiles.nature.TileWater;

import org.junit.jupiter.api.Test;

class UtilitiesTest {

    @Test
    void aLineRunsFromItsFirstCellToItsLastInSteps() {
        // From (5,1) to (0,3) x moves 5 and y moves 2, so the longer axis sets the count: 5 steps
        // give 6 cells, both ends included.
        List<Point2i> line = new Line2D(5, 1, 0, 3).getPoints();
        assertEquals(new Point2i(5, 1), line.get(0));
        assertEquals(new Point2i(0, 3), line.get(line.size() - 1));
        assertEquals(6, line.size());
        // Each cell touches the one before it, diagonals included, so the line has no gaps.
        for (int i = 1; i < line.size(); i++)
            assertTrue(Math.abs(line.get(i).x - line.get(i - 1).x) <= 1 && Math.abs(line.get(i).y - line.get(i - 1).y) <= 1);
        // A line whose two ends are the same point is just that one cell.
        assertEquals(List.of(new Point2i(2, 2)), new Line2D(2, 2, 2, 2).getPoints());
    }

    /** A 7x5 field with floor everywhere and a wall at x = 3, open at y = 4 unless closed. */
    private static Entity walkerBesideAWall(boolean closed) {
        // Each cell has two layers: layer 0 gets the ground and layer 1 the walls, and the walker
        // stands at z 1.
        Tile[][][] tiles = new Tile[7][5][2];
        World world = new World(tiles, new int[7][5], 1L, 1f);
        for (int x = 0; x < 7; x++)
            for (int y = 0; y < 5; y++) {
                world.setTile(x, y, 0, new TileFloor());
                // Column 3 is wall for y 0 to 3, and y 4 stays open unless closed, which leaves a
                // one-cell gap on the bottom row.
                if (x == 3 && (y < 4 || closed)) world.setTile(x, y, 1, new TileWall());
            }
        Entity walker = new Entity(new Location(1, 1, 1, world), Species.from(Species.Type.HUMAN), Entity.Gender.MALE, Race.values()[0]);
        walker.setSpeed(1);
        return walker;
    }

    @Test
    void aPathGoesAroundWallsAndWaterOrIsNull() {
        Entity walker = walkerBesideAWall(false);
        // From (1,1) to (5,1) the straight way is walled off, so the path has to go down to (3,4)
        // and back up.
        List<Point2i> path = new PathFinder().findPath(walker, new Point2i(1, 1), new Point2i(5, 1), 500);
        assertEquals(new Point2i(5, 1), path.get(path.size() - 1));
        // Setting previous to the start cell first means the first step is also checked for being
        // adjacent to it.
        Point2i previous = new Point2i(1, 1);
        for (Point2i p : path) {
            assertTrue(Math.abs(p.x - previous.x) <= 1 && Math.abs(p.y - previous.y) <= 1);
            assertTrue(p.x != 3 || p.y == 4, "through the gap only");
            previous = p;
        }
        // With the gap walled, the two halves are cut off from each other, so no path exists and
        // findPath returns null.
        assertNull(new PathFinder().findPath(walkerBesideAWall(true), new Point2i(1, 1), new Point2i(5, 1), 500));
        // A creature cannot step onto water, so a gap with water for ground is no way through.
        Entity wet = walkerBesideAWall(false);
        // Only the gap's ground changes here; its wall layer stays empty as before.
        wet.getWorld().setTile(3, 4, 0, new TileWater());
        assertNull(new PathFinder().findPath(wet, new Point2i(1, 1), new Point2i(5, 1), 500));
    }

    @Test
    void noiseIsSmoothAndFixedBySeed() {
        // a and b share seed 7 to check that results repeat, and c's seed 8 must change at least
        // one sample.
        OpenSimplexNoise a = new OpenSimplexNoise(7), b = new OpenSimplexNoise(7), c = new OpenSimplexNoise(8);
        double min = 1, max = -1;
        boolean seedMatters = false;
        for (int i = 0; i < 2000; i++) {
            // Steps of 0.37 and 0.11 spread the 2000 samples over a wide area, while the 0.01
            // offset below tests smoothness.
            double x = i * 0.37, y = i * 0.11;
            double v = a.eval(x, y);
            assertEquals(v, b.eval(x, y));
            assertTrue(Math.abs(v - a.eval(x + 0.01, y)) < 0.1, "neighbouring points stay close");
            seedMatters |= v != c.eval(x, y);
            min = Math.min(min, v);
            max = Math.max(max, v);
        }
        assertTrue(seedMatters);
        // Values stay within [-1, 1] yet go past -0.5 and 0.5, so the output uses most of its
        // range.
        assertTrue(min >= -1 && max <= 1 && min < -0.5 && max > 0.5, min + " " + max);
        assertNotEquals(a.getValue(3, 4, 10, 1, 0), a.getValue(3, 4, 10, 3, 0.5f));
    }

    @Test
    void durationsCountWeeks() {
        assertEquals("2 weeks", Time.dateDiff(2 * Time.WEEK));
        // Mixed units are joined with a comma, singular for 1 and plural for more.
        assertEquals("1 week, 3 days", Time.dateDiff(Time.WEEK + 3 * Time.DAY));
    }

    @Test
    void anIntegerSettingWithTheDefaultStepMovesByOne() {
        // Value 5 in the range 0 to 10; the last argument -1 is the step this test treats as the
        // default, and one change moves 5 to 6.
        Setting setting = new Setting("Age", "age", Setting.Type.INTEGER, 5, 0, 10, -1);
        setting.changeValue(1);
        assertEquals(6, setting.getValue());
    }

    @Test
    void locationsCompareWithoutAWorldAndHashAsTheyCompare() {
        World world = walkerBesideAWall(false).getWorld();
        // A location loaded from a save has no world until it is given one.
        assertFalse(new Location(1, 2, 1, world).equals(new Location(1, 2, 1, null)));
        // A HashSet finds a separate but equal location only if hashCode agrees with equals.
        assertTrue(new HashSet<>(List.of(new Location(1, 2, 1, world))).contains(new Location(1, 2, 1, world)));
    }
}
