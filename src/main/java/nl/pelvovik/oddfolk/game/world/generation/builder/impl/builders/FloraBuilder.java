/*
 * Places decorations on layer 1 according to each cell's biome and the ground tile already on
 * layer 0. For each cell, a roll against the biome's flora density decides whether to try. Grass
 * yields a tree, plant or shrub, sand yields a rock, and any other surface, or an empty layer 0,
 * yields nothing. Placed tiles are generated and tinted from the biome's noise in the same way
 * GroundBuilder treats ground tiles.
 */
package nl.pelvovik.oddfolk.game.world.generation.builder.impl.builders;

import java.awt.Color;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.generation.builder.Biome;
import nl.pelvovik.oddfolk.game.world.generation.builder.WorldBuilder;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.Builder;
import nl.pelvovik.oddfolk.game.world.items.botany.ItemSeed;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;
import nl.pelvovik.oddfolk.game.world.tiles.nature.TileGrass;
import nl.pelvovik.oddfolk.game.world.tiles.nature.TilePlant;
import nl.pelvovik.oddfolk.game.world.tiles.nature.TileRock;
import nl.pelvovik.oddfolk.game.world.tiles.nature.TileSand;
import nl.pelvovik.oddfolk.game.world.tiles.nature.TileShrub;
import nl.pelvovik.oddfolk.game.world.tiles.nature.TileTree;

public class FloraBuilder extends Builder {

	public FloraBuilder(WorldBuilder builder) {
		super(builder);
		message = "Planting flora";
	}

	@Override
	public void build(Tile[][][] world) {
		// size counts the cells in one layer. cur is a float, so cur/size is a fraction rather
		// than integer division.
		float size = world.length * world[0].length, cur = 0;
		for(int x = 0; x < world.length; x++) {
			for(int y = 0; y < world[0].length; y++) {
				Biome b = builder.getBiomeAt(x, y);
				
				// Main.R.nextFloat is in [0,1), so a density of 0.3 passes on roughly 30 percent
				// of cells, 0 never passes, and 1 or more always passes.
				if(b.getFloraDensity() > Main.R.nextFloat()) {
					Tile t = getDecoration(world[x][y][0]);
					if(t != null) {
						t.setLocation(new Location(x, y, 1, null));
						// (1+v)*.5 maps a noise value v of -1 to 0 and of 1 to 1.
						t.generate((1 + b.getNoise().getValue(x, y, 15, 4, 0.98F)) * .5);
						// The blend weight is .5 plus a quarter of (1+v), so for v between -1 and
						// 1 it runs from 0.5 to 1. The noise scale here is half the biome's tint
						// value.
						if(b.getGenerateTint() > 0) t.setColor(GameScreen.blend(Color.darkGray, t.getColor(), .5 + (1 + b.getNoise().getValue(-x, -y, b.getGenerateTint() / 2F, 3, 0.96F)) * .5 * .5));
						world[x][y][1] = t;
					}
				}
				
				// Example: on a 100x100 world, the cell reached with cur = 5000 reports 50.
				percentDone = Math.round(cur / size * 100);
				cur++;
			}
		}
	}

	private Tile getDecoration(Tile surface) {
		Tile t = null;
		if(surface instanceof TileGrass) {
			// nextInt(10) gives 0 to 9. Values 1 to 3 make a tree (3 in 10), 4 makes a plant (1 in
			// 10), and the other six make a shrub.
			switch(Main.R.nextInt(10)) {
				case 1: case 2: case 3:
					t = new TileTree();
					break;
				case 4: 
					t = new TilePlant();
					((TilePlant) t).setType(ItemSeed.Type.values()[Main.R.nextInt(ItemSeed.Type.values().length)]);
					((TilePlant) t).setHeight(((TileGrass) surface).getHeight() * (1.5f * Main.R.nextFloat()));
					break;
				default:
					t = new TileShrub();
					((TileShrub) t).setHeight(((TileGrass) surface).getHeight());
					break;
			}
		} else if(surface instanceof TileSand) t = new TileRock();
		return t;
	}
	
}
