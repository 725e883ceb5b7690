/*
 * Base for one generation pass over the world tile grid: a subclass implements build and updates
 * percentDone and message while it runs, so a caller can report progress through getPercentDone
 * and getMessage. buildArea stamps an Area into the world so that the area's origin cell lands on
 * the given offset.
 */
package nl.pelvovik.oddfolk.game.world.generation.builder.impl;

import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.generation.builder.WorldBuilder;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public abstract class Builder {

	protected final WorldBuilder builder; 
	
	protected double percentDone;
	protected String message = "Building";
	
	public Builder(WorldBuilder builder) {
		this.builder = builder;
	}
	
	public abstract void build(Tile[][][] world);
	
	public double getPercentDone() {
		return percentDone;
	}
	
	protected void buildArea(Tile[][][] world, Area area, int offsetX, int offsetY, int offsetZ) {
		// Example: origin (1,1,0) and offset (10,20,0) put area cell (0,0,0) at world (9,19,0) and
		// area cell (2,3,0) at world (11,22,0).
		int x = offsetX - area.getOriginX(),
				y = offsetY - area.getOriginY(),
				z = offsetZ - area.getOriginZ();
		Tile[][][] tiles = area.getArea();
		for(int xx = 0; xx < tiles.length; xx++) {
			for(int yy = 0; yy < tiles[0].length; yy++) {
				for(int zz = 0; zz < tiles[0][0].length; zz++) {
					if(tiles[xx][yy][zz] != null) {
						int worldZ = z + zz;
						// Cells that fall outside the world are skipped one by one, so an area may
						// hang over the world's edge.
						if(x + xx >= 0 && y + yy >= 0 && worldZ >= 0 && x + xx < world.length && y + yy < world[0].length && worldZ < world[0][0].length) {
							Tile t = world[x + xx][y + yy][worldZ] = tiles[xx][yy][zz].clone();
							// Each placed clone gets its world coordinates, and World.updateWallAt
							// is then called with the tile just placed.
							t.getLocation().setX(x + xx).setY(y + yy).setZ(worldZ);
							World.updateWallAt(world, x + xx, y + yy, worldZ, world[x + xx][y + yy][worldZ]);
						}
					}
				}
			}
		}
	}

	public String getMessage() {
		return message;
	}
	
}
