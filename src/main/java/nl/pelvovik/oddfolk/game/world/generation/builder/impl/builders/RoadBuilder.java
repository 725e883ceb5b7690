/*
 * Paves stone roads between settlements. It collects the centres of the strongholds that are
 * Settlements, shuffles them, and joins points, from the end of the list backwards, each to a
 * random other point not yet used as a target. drawRoad follows a Line2D path, pushes each step
 * sideways by a noise-driven offset that peaks mid-road, and stamps a plus-shaped brush of cloned
 * road tiles on layer 0, overwriting what was there. Endpoint cells are then coloured red, and
 * every layer-0 tile is given its own cell coordinates.
 */
package nl.pelvovik.oddfolk.game.world.generation.builder.impl.builders;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.vecmath.Point2i;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.utilities.OpenSimplexNoise;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.utilities.fov.Line2D;
import nl.pelvovik.oddfolk.game.world.generation.builder.WorldBuilder;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.Builder;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.locations.Stronghold;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.locations.impl.Settlement;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;
import nl.pelvovik.oddfolk.game.world.tiles.TileStone;

public class RoadBuilder extends Builder {
	
	/**
	 * Kept as a field, so a second build call on the same builder appends to points already
	 * gathered.
	 */
	private final List<Point2i> points = new ArrayList<>();
	
	public RoadBuilder(WorldBuilder builder) {
		super(builder);
		message = "Paving roads";
	}

	@Override
	public void build(Tile[][][] world) {
		List<Stronghold> settlements = builder.getStrongholds().stream().filter(Settlement.class::isInstance).collect(Collectors.toList());
		settlements.forEach(s -> points.add(s.getPoint()));
		
		int cur = points.size(), amount = cur;
		Collections.shuffle(points, Main.R);
		
		// Together with the post-decrement in the loop test, this draws n-1 roads for n points,
		// with p1 taken from index n-2 down to 0. Index n-1 only ever serves as a p2.
		cur--;
		
		List<Point2i> done = new ArrayList<>();
		
		while(cur-- >= 1) {
			// Example with 4 points: cur is 2, 1 and 0 in turn, giving 50+25 = 75, 50+38 = 88 and
			// 100.
			percentDone = 50 + Math.round(((float) (amount -cur) / amount) * 50);
			Point2i p1 = points.get(cur);
			Point2i p2 = null;
			// Redraws until p2 differs from p1 by value and has not already been a target, so each
			// point ends at most one road.
			while(p2 == null || p2.equals(p1) || done.contains(p2)) {
				// floor(nextDouble * size) gives an index from 0 to size-1.
				p2 = points.get((int) Math.floor(Main.R.nextDouble() * points.size()));
			}
			done.add(p2);
			Tile t = new TileStone();
			Color c = new Color(91, 75, 73);
			t.setColor(c);
			// Distortion is 3 plus Tools.pointDistance of the two points, so points 40 apart give
			// 43.
			drawRoad(world, t, 3 + Tools.pointDistance(p1, p2), p1, p2);
			// Both endpoint cells must hold a tile on layer 0 at this point.
			world[p1.x][p1.y][0].setColor(Color.RED);
			world[p2.x][p2.y][0].setColor(Color.RED);
		}
		// The road tiles are clones with no place of their own; each ground tile gets its cell,
		// as Builder.buildArea does for the tiles it places.
		for(int x = 0; x < world.length; x++)
			for(int y = 0; y < world[0].length; y++)
				if(world[x][y][0] != null) world[x][y][0].getLocation().setX(x).setY(y).setZ(0);
	}
	
	/**
	 * Draws one road on layer 0 from p1 to p2, bending it sideways by up to distortion cells. Each
	 * Line2D point is moved and then joined to the previous one, so the road stays connected.
	 */
	private void drawRoad(Tile[][][] world, Tile roadTile, double distortion, Point2i p1, Point2i p2) {
		OpenSimplexNoise noise = builder.getNoise();
		Line2D l = new Line2D(p1.x, p1.y, p2.x, p2.y);
        List<Point2i> points = l.getPoints();
        for(int i = 0; i < points.size(); i++) {
            Point2i point = points.get(i);
            int x = point.getX();
            int y = point.getY();
            if(i > 0) {
            	Point2i prev = points.get(i - 1);
            	// The wobble is 0.5 - 0.5*cos(2*pi*i/N), which is 0 at the start, 0.5 a quarter of
            	// the way along, 1 at the midpoint, and falls back towards 0 at the end. For
            	// example, with N = 100 and i = 50, cos(pi) = -1, which gives 1.
            	double wobbleAmount = 0.5 + (-Math.cos(((float) i / l.getPoints().size()) * Math.PI * 2) * .5);
            	// Shrink the distortion until the sideways offset stays inside the world on both sides
            	double d[] = Tools.lengthdir(wobbleAmount * distortion, Tools.pointDirection(p1, p2) + 90);
            	while((d[0] + point.x < 0 || d[0] + point.x >= world.length || d[1] + point.y < 0 || d[1] + point.y >= world[0].length) && distortion > 0) {
            		distortion--;
            		d = Tools.lengthdir(wobbleAmount * distortion, Tools.pointDirection(p1, p2) + 90);
            	}
            	// Repeats the check for the opposite side. distortion is the parameter itself, so
            	// any reduction here also holds for every later point of this road.
            	d = Tools.lengthdir(wobbleAmount * distortion, Tools.pointDirection(p1, p2) - 90);
            	while((d[0] + point.x < 0 || d[0] + point.x >= world.length || d[1] + point.y < 0 || d[1] + point.y >= world[0].length) && distortion > 0) {
            		distortion--;
            		d = Tools.lengthdir(wobbleAmount * distortion, Tools.pointDirection(p1, p2) - 90);
            	}
            	// The final offset is the wobble times distortion times a noise value sampled from
            	// the step index, p1.y and distortion*5. It is laid along the perpendicular to the
            	// p1-to-p2 direction and rounded to whole cells.
            	d = Tools.lengthdir(wobbleAmount * ((distortion) * noise.getValue(i, p1.y, (float) distortion * 5)), Tools.pointDirection(p1, p2) + 90);
				x += (int) Math.round(d[0]);
				y += (int) Math.round(d[1]);
				// point.set changes the Point2i inside the Line2D's list, so on the next step prev
				// is this moved point and the segments join end to end.
				point.set(x, y);
				// Rasterises the gap between the previous point and the moved one, so the road has
				// no holes when offsets jump by more than one cell.
				List<Point2i> segment = new Line2D(prev.getX(), prev.getY(), point.getX(), point.getY()).getPoints();
				for(Point2i cell : segment) {
					int xx = cell.getX();
					int yy = cell.getY();
					// Writes the centre first and then the four neighbours. If one of them is out
					// of range, the remaining writes for that cell are skipped, and those already
					// made stay in place.
					try {
						world[xx][yy][0] = roadTile.clone();
						world[xx-1][yy][0] = roadTile.clone();
						world[xx+1][yy][0] = roadTile.clone();
						world[xx][yy-1][0] = roadTile.clone();
						world[xx][yy+1][0] = roadTile.clone();
					} catch(ArrayIndexOutOfBoundsException e) {
						continue;
					}
				}
			} else {
				// The first point gets no offset and is stamped in place.
				try {
					world[x][y][0] = roadTile.clone();
					world[x-1][y][0] = roadTile.clone();
					world[x+1][y][0] = roadTile.clone();
					world[x][y-1][0] = roadTile.clone();
					world[x][y+1][0] = roadTile.clone();
				} catch(ArrayIndexOutOfBoundsException e) {
					continue;
				}
			}
		}
	}

}
