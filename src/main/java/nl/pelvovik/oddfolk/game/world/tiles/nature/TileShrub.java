/*
 * Shrub variant of grass: walkable but opaque and slower to cross. It reuses the grass wind
 * animation with its own frame strings per height stage.
 */
package nl.pelvovik.oddfolk.game.world.tiles.nature;

import java.awt.Color;

public class TileShrub extends TileGrass {
	public TileShrub() {
		super();

		String f = "%&*";
		setSymbol(f);
		this.frames = f;
		this.name = "shrub";
		this.id = "t_shrub";
		this.color = new Color(53, 110, 52);
		this.description = "it's difficult to walk through";
		this.movementPenalty = 180f;
		setSolid(false);
		setOpaque(true);
	}


	@Override
	public void setHeight(float height) {
		// The parent sets its stage first. The frames and penalty below then overwrite its values,
		// while name and colour from the parent's branch remain. A height of 1.8 gives a penalty
		// of 180 + 1.0 * 20 = 200.
		super.setHeight(height);

		// Stages
		if (height >= 3) {
			this.frames = "%&";
		} else if (height >= 2) {
			this.frames = "x+";
		} else {
			this.frames = "*+";
		}

		this.movementPenalty = 180f + (height - 0.8f) * 20f;
	}
}
