package nl.pelvovik.oddfolk.game.world.tiles.nature;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.tiles.Tile;

/**
 * Sand tile whose depth sets both its movement penalty and the description clause about how hard
 * it is to walk on.
 */
public class TileSand extends Tile {
	private float depth = 1;

	public TileSand() {
		super();

		this.symbol = '\u00f7';
		this.name = "sand";
		this.color = new Color(238, 227, 140);
		this.description = "";
		// With the default depth of 1 this gives 110 + 90 = 200. `setDepth` keeps the penalty in
		// step with later depth changes.
		this.movementPenalty = 110f + depth * 90f;

		setSolid(true);
	}

	@Override
	public String getDescriptionFormatted() {
		StringBuilder s = new StringBuilder(super.getDescriptionFormatted());

		if (s.length() != 0) s.deleteCharAt(s.length() - 1); // Remove last puncuation.

		// Depth is rounded to the nearest integer: 1, 2, or 3–4 get graded clauses. Anything else,
		// including 0 and 5 or more, reads as hard as rock.
		switch (Math.round(this.depth)) {
			case 1:
				s.append("it's somewhat difficult to walk on");
				break;
			case 2:
				s.append("it's remarkably difficult to walk on");
				break;
			case 3: case 4:
				s.append("it's very difficult to walk on");
				break;
			default:
				s.append("it feels hard as a rock");
				break;
		}

		return s.toString().substring(0,1).toUpperCase() + s.toString().substring(1);
	}

	public void setDepth(float depth) {
		this.depth = depth;

		this.movementPenalty = 110f + depth * 90f;
	}

	public float getDepth() {
		return depth;
	}
}
