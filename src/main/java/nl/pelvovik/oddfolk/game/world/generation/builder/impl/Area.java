/*
 * Holds a three-dimensional tile block and an origin that subclasses report, and getArea hands out
 * a copy in which each non-null tile is cloned.
 */
package nl.pelvovik.oddfolk.game.world.generation.builder.impl;

import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public abstract class Area {
	
	protected int originX, originY, originZ;
	protected Tile[][][] area;
	
	public abstract int getOriginX();
	public abstract int getOriginY();
	public abstract int getOriginZ();
	
	public Tile[][][] getArea() {
		// The copy is sized from area[0] and area[0][0], so the block must be rectangular and
		// non-empty in every dimension; null cells stay null in the copy.
		Tile[][][] clonedArea = new Tile[area.length][area[0].length][area[0][0].length];
		for(int x = 0; x < clonedArea.length; x++) 
			for(int y = 0; y < clonedArea[0].length; y++)
				for(int z = 0; z < clonedArea[0][0].length; z++) {
					if(area[x][y][z] != null) 
						clonedArea[x][y][z] = area[x][y][z].clone();
				}
		return clonedArea;
	}

}
