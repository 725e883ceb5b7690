/*
 * Solid, opaque rock tile whose description states its size class from a random size.
 */
package nl.pelvovik.oddfolk.game.world.tiles.nature;

import java.awt.Color;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class TileRock extends Tile {
	/**
	 * Size falls in [0.2, 2.2). Its ceiling is therefore 1, 2 or 3, and each of these has a case
	 * below. The field is set before the constructor body runs.
	 */
	private float size = 0.2f + Main.R.nextFloat() * 2f;

	public TileRock() {
		super();

		this.symbol = '0';
		this.color = Color.LIGHT_GRAY;
		this.name = "rock";

		StringBuilder sb = new StringBuilder();

		sb.append("it's ");
		switch ((int) Math.ceil(size)) {
			case 1:
				sb.append("very small");
				break;
			case 2:
				sb.append("average sized");
				break;
			case 3:
				sb.append("large");
				break;
		}

		this.description = sb.toString();

		setOpaque(true);
		setSolid(true);
	}
}
