/*
 * Scatters structures over a generated world. It picks random columns, looks up the biome of each
 * one and builds one of that biome's structures there, reporting progress through the inherited
 * percentDone and message fields.
 */
package nl.pelvovik.oddfolk.game.world.generation.builder.impl.builders;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.world.generation.builder.Biome;
import nl.pelvovik.oddfolk.game.world.generation.builder.WorldBuilder;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.Builder;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.AreaStructure;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class StructureBuilder extends Builder {

	private float density = 0.02f;

	public StructureBuilder(WorldBuilder builder) {
		super(builder);
		message = "Placing structures";
	}

	@Override
	public void build(Tile[][][] world) {
		int cur = 0;

		// The expected count is width × height × density percent, rounded up; a 200×200 world at
		// the default 0.02 gives ceil(40000 × 0.0002) = 8.
		int amount = (int) Math.ceil(world.length * world[0].length * (density * 0.01));
		// Jitters the count by subtracting ceil(1%) and adding a random value below ceil(2%); for
		// 8 that is 8 − 1 + nextInt(1) = 7. The compound assignment narrows the double back to
		// int.
		amount += -Math.ceil(amount * 0.01) + Main.R.nextInt((int) Math.ceil(amount * 0.02));

		// cur is incremented before the body, so it runs from 1 to amount and percentDone reaches
		// 100 on the last pass. A draw that lands in a biome without structures still uses up an
		// iteration, so fewer than amount structures may be placed.
		while (cur++ < amount) {
			percentDone = Math.round(cur / (float) amount * 100);

			int x = Main.R.nextInt(world.length);
			int y = Main.R.nextInt(world[0].length);
			// Structures are always started at layer 0.
			int z = 0;
			Biome b = builder.getBiomeAt(x, y);
			if (b.getStructures().isEmpty()) continue;
			AreaStructure structure = b.getStructures().get(Main.R.nextInt(b.getStructures().size()));

			buildArea(world, structure, x, y, z);
		}
	}

	public float getDensity() {
		return density;
	}

	public void setDensity(float density) {
		this.density = density;
	}
}
