/*
 * Places houses around one settlement. It builds radius/2 buildings, each a 7x7 AreaBuilding set
 * at a random distance between radius/2 and just under radius from the centre, at evenly stepped
 * angles. Only the two-argument constructor produces a usable builder, because the one-argument
 * form throws IllegalArgumentException.
 */
package nl.pelvovik.oddfolk.game.world.generation.builder.impl.builders;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.generation.builder.WorldBuilder;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.Builder;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.AreaBuilding;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.locations.impl.Settlement;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class SettlementBuilder extends Builder {
	
	private final Settlement settlement;
	private int ratio = 3;

	public SettlementBuilder(WorldBuilder builder) {
		super(builder);
		throw new IllegalArgumentException();
	}
	
	public SettlementBuilder(WorldBuilder builder, Settlement settlement) {
		super(builder);
		this.settlement = settlement;
		message = "Building " + settlement.getName();
	}
	
	@Override
	public void build(Tile[][][] world) {
		int i = 0, radius = settlement.getRadius();
		// Example with radius 10: five houses at distances of 5 to 9, at dir = 72, 144, 216, 288
		// and 360. A radius below 2 makes radius/2 zero, so the loop never runs and nothing
		// divides by it.
		while(i++ < radius / 2) {
			int length = (radius / 2) + Main.R.nextInt(radius / 2), dir = i * (360 / (radius / 2));
			double[] ld = Tools.lengthdir(length, dir);
			// Subtracting homeSize/2 = 3, followed by buildArea subtracting the building's origin
			// of 1, makes the 7-cell block span from 4 before to 2 after the target point on each
			// axis. The (int) casts truncate the offsets toward zero.
			int homeSize = 7, xx = settlement.getPoint().getX() - (homeSize / 2) + ((int) ld[0]), yy = settlement.getPoint().getY() - (homeSize / 2) + ((int) ld[1]);
			// Each call generates a fresh AreaBuilding, so every house gets its own floorplan.
			buildArea(world, new AreaBuilding(homeSize, homeSize), xx, yy, 0);
		}
	}
	
}
