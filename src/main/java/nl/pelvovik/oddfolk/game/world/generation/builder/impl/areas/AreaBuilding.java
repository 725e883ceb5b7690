/*
 * A structure area whose tile block comes from BuildingGenerator with five layers. The no-argument
 * form picks width and height each as 5 plus Main.R.nextInt(5), so each ranges from 5 to 9.
 */
package nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.buildings.BuildingGenerator;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class AreaBuilding extends AreaStructure {

	public AreaBuilding() {
		this(5 + Main.R.nextInt(5), 5 + Main.R.nextInt(5));
	}
	
	public AreaBuilding(int width, int height) {
		super(AreaStructure.StructureType.BUILDING);
		area = generateBuilding(width, height);
		// Marks the building to be placed at absolute rather than relative positions.
		setBuildRelatively(false);
	}

	private Tile[][][] generateBuilding(int width, int height) {
		BuildingGenerator generator = new BuildingGenerator(width, height, 5);
		return generator.build();
	}

	@Override
	public int getOriginX() {
		// An origin of (1,1,0) makes buildArea place the block one cell lower in x and y than the
		// given offset, on the same layer.
		return 1;
	}

	@Override
	public int getOriginY() {
		return 1;
	}

	@Override
	public int getOriginZ() {
		return 0;
	}

}
