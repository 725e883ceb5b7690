/*
 * Fills layer 0 of every cell with a ground tile. Where the water level minus the terrain height
 * is positive, the biome's surface tile is cloned; otherwise a water tile is placed with a depth
 * derived from that difference. Each tile is then located, generated and optionally tinted from
 * the biome's noise.
 */
package nl.pelvovik.oddfolk.game.world.generation.builder.impl.builders;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.generation.builder.Biome;
import nl.pelvovik.oddfolk.game.world.generation.builder.WorldBuilder;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.Builder;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;
import nl.pelvovik.oddfolk.game.world.tiles.nature.TileWater;

public class GroundBuilder extends Builder {

	public GroundBuilder(WorldBuilder builder) {
		super(builder);
		message = "Building soil";
	}

	@Override
	public void build(Tile[][][] world) {
		float size = world.length * world[0].length, cur = 0;
		for(int x = 0; x < world.length; x++) {
			for(int y = 0; y < world[0].length; y++) {
				Biome b = builder.getBiomeAt(x, y);

				Tile t;
				int aboveWater = builder.getWaterLevel() - builder.getTerrainHeight(x, y);
				if(aboveWater > 0) {
					// Cloned so that the setLocation, generate and setColor calls below act on
					// this cell's own tile, not on the biome's template.
					t = b.getSurface().clone();
				} else {
					t = new TileWater();
					((TileWater) t).setDepth(-aboveWater / 60F);
				}
				t.setLocation(new Location(x, y, 0, null));
				t.generate((1 + b.getNoise().getValue(x, y, 15, 4, 0.98F)) * .5);
				// Uses the biome's full tint value as the noise scale, where FloraBuilder uses
				// half. The blend weight runs from 0.5 to 1 for noise between -1 and 1.
				if(b.getGenerateTint() > 0) t.setColor(GameScreen.blend(Color.darkGray, t.getColor(), .5 + (1 + b.getNoise().getValue(-x, -y, b.getGenerateTint(), 3, 0.96F)) * .5 * .5));
				world[x][y][0] = t;
				
				percentDone = Math.round(cur / size * 100);
				cur++;
			}
		}
	}

	
	
}
