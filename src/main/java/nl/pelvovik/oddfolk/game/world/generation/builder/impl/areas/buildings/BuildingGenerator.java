/*
 * Generates a building tile block in two stages. First a 2D boolean floorplan marks wall cells.
 * Then genFloors lays a floor on layer 0 and raises a wooden wall column through every layer at
 * each marked cell. build fills the generator's own array and returns that array itself, not a
 * copy.
 */
package nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.buildings;

import javax.vecmath.Point2i;

import nl.pelvovik.oddfolk.game.utilities.fov.Line2D;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;
import nl.pelvovik.oddfolk.game.world.tiles.TileFloor;
import nl.pelvovik.oddfolk.game.world.tiles.TileWall;

public class BuildingGenerator {
	
	Tile[][][] tiles;
	boolean[][] floorplan;
	
	/**
	 * z is the number of layers. Width and height must each be at least 1, because later code
	 * reads index 0 of each dimension.
	 */
	public BuildingGenerator(int width, int height, int z) {
		tiles = new Tile[width][height][z];
		floorplan = new boolean[width][height];
	}
	
	public Tile[][][] build() {
		genFloorplan();
		genFloors();
		return tiles;
	}

	private void genFloorplan() {
		// Marks the outline of the whole plan: rows 0 and height-1 and columns 0 and width-1.
		drawFloorplanRoom(floorplan, 0, 0, floorplan.length, floorplan[0].length);
		drawFloorplanRoom(floorplan, 0, 0, floorplan.length, floorplan[0].length);
	}

	private void genFloors() {
		// The floor covers x in [0,width) and y in [0,height) on layer 0. The wall columns that
		// follow start at layer 0, so at marked cells they replace the floor tile.
		drawFloor(new TileFloor(), 0, 0, tiles.length, tiles[0].length, 0);
		for(int i = 0; i < floorplan.length; i++) {
			for(int j = 0; j < floorplan[0].length; j++) {
				if(floorplan[i][j]) {
					drawWall(new TileWall(TileWall.Type.WOOD), i, j, 0, i, j, tiles[0][0].length);
				}
			}
		}
	}

	/**
	 * x2 and y2 are exclusive bounds, hence the -1. For a 5x5 plan the walls run along index 0 and
	 * index 4 on each axis.
	 */
	private void drawFloorplanRoom(boolean[][] floorplan, int x1, int y1, int x2, int y2) {
		drawFloorplanWall(floorplan, x1, y1, x2 - 1, y1);
		drawFloorplanWall(floorplan, x1, y2 - 1, x2 - 1, y2 - 1);
		drawFloorplanWall(floorplan, x2 - 1, y1, x2 - 1, y2 - 1);
		drawFloorplanWall(floorplan, x1, y1, x1, y2 - 1);
	}

	private void drawFloorplanWall(boolean[][] floorplan, int x1, int y1, int x2, int y2) {
		Line2D line = new Line2D(x1, y1, x2, y2);
		for(Point2i p : line.getPoints()) {
			floorplan[p.x][p.y] = true;
		}
	}

	/**
	 * drawFloor already excludes its end, and it is passed x2-1 and y2-1, so the floors stop one
	 * cell short of the wall lines at x2-1 and y2-1. The top floor goes on layer z2-1.
	 */
	private void drawRoom(Tile wall, Tile floor, int x1, int y1, int z1, int x2, int y2, int z2) {
		drawFloor(floor, x1, y1, x2 - 1, y2 - 1, z1);
		drawFloor(floor, x1, y1, x2 - 1, y2 - 1, z2 - 1);
		drawWall(wall, x1, y1, z1, x2 - 1, y1, z2);
		drawWall(wall, x1, y2 - 1, z1, x2 - 1, y2 - 1, z2);
		drawWall(wall, x2 - 1, y1, z1, x2 - 1, y2 - 1, z2);
		drawWall(wall, x1, y1, z1, x1, y2 - 1, z2);
	}
	
	/**
	 * Draws the line on each layer from z1 up to but not including z2. When z2 is lower, it draws
	 * from z1 down to just above z2, and equal values draw nothing.
	 */
	private void drawWall(Tile tile, int x1, int y1, int z1, int x2, int y2, int z2) {
		if(z2 > z1) {
			for(int i = z1; i < z2; i++) {
				drawLine(tile, x1, y1, x2, y2, i);
			}
		} else {
			for(int i = z1; i > z2; i--) {
				drawLine(tile, x1, y1, x2, y2, i);
			}
		}
	}
	
	/**
	 * Fills the rectangle on each layer, using the same z convention as drawWall and the exclusive
	 * x and y ends of drawFloor.
	 */
	private void drawBox(Tile tile, int x1, int y1, int z1, int x2, int y2, int z2) {
		if(z2 > z1) {
			for(int i = z1; i < z2; i++) {
				drawFloor(tile, x1, y1, x2, y2, i);
			}
		} else {
			for(int i = z1; i > z2; i--) {
				drawFloor(tile, x1, y1, x2, y2, i);
			}
		}
	}
	
	private void drawLine(Tile tile, int x1, int y1, int x2, int y2, int z) {	
		Line2D line = new Line2D(x1, y1, x2, y2);
		for(Point2i p : line.getPoints()) {
			// Each cell gets its own clone, so no two cells share one tile object.
			tiles[p.x][p.y][z] = tile.clone();
		}
	}
	 
	/**
	 * Both end bounds are exclusive, and a range where x2 <= x1 or y2 <= y1 draws nothing.
	 */
	private void drawFloor(Tile tile, int x1, int y1, int x2, int y2, int z) {
		for(int i = x1; i < x2; i++) {
			for(int j = y1; j < y2; j++) {
				tiles[i][j][z] = tile.clone();
			}
		}
	}
	
}
