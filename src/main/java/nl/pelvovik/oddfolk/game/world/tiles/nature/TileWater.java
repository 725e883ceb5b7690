/*
 * Liquid water tile animated by two noise layers that drift with the wind. `updateNoise` moves the
 * static offsets shared by all water tiles. Each tile's `onFrame` then samples them at its
 * position, scales the sample by its depth, and picks a frame, a colour and a tint.
 */
package nl.pelvovik.oddfolk.game.world.tiles.nature;

import java.awt.Color;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.utilities.OpenSimplexNoise;
import nl.pelvovik.oddfolk.game.utilities.RareMath;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.Weather;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class TileWater extends Tile {
	private static OpenSimplexNoise noise = new OpenSimplexNoise(Main.R.nextLong());
	private static float area1x;
	private static float area1y;
	private static float area2x;
	private static float area2y;

	private float depth;

	public TileWater() {
		super();

		this.symbol = '~';
		this.color = new Color(78, 192, 207);
		this.name = "water";
		this.frames = "--~~%";
		this.description = "it's wet";
		setLiquid(true);

		this.movementPenalty = 200f;

		this.animSpeed = 0;
		this.animCounter = 0;
	}

	/**
	 * The no-argument constructor leaves depth at 0. `onFrame` treats that like 0.4.
	 */
	public TileWater(float depth) {
		this();

		setDepth(depth);
	}

	public static void updateNoise() {
		Weather w = GameScreen.getWorld().getWeather();
		int wx = GameScreen.getInstance().getCenterX();
		int wy = GameScreen.getInstance().getCenterY();
		float dir = w.getWindDirectionAt(wx, wy);
		float level = w.getWindLevelAt(wx, wy);

		// The two layers travel at dir - skew and dir + skew. With no wind they move in opposite
		// directions (180 degrees apart), and in full wind they are 40 degrees apart. Their speed
		// factor runs from 0.2 up to 1 with wind level.
		float skew = 20f + 70f * (1f - level);// Skew between 20f (strong wind) and 90f (no wind).

		double[] d = Tools.lengthdir(0.15 * (0.2+(level*0.8)), dir - skew);
		area1x -= (float) d[0];
		area1y -= (float) d[1];

		d = Tools.lengthdir(0.08 * (0.2+(level*0.8)), dir + skew);
		area2x -= (float) d[0];
		area2y -= (float) d[1];
	}

	@Override
	public void onFrame() {
		double v = noise.getValue((area1x + location.getX()) * 0.2f, (area1y + location.getY()) * 0.3f, 0.8f)
				* (2.5 * noise.getValue((area2x + location.getX()) * 0.3f, (area2y + location.getY()) * 0.15f, 3f));
		v = (v+1.0) * 0.5;
		v = Math.max(0.0, Math.min(1.0, v));
		// Depth is clamped to [0.4, 1] before scaling. Shallow water at 0.4 has v at most 0.4, so
		// its frame is at most floor(4 * 0.4) = 1.
		v *= Math.min(1f, Math.max(0.4f, depth));

		// Using length - 1 gives indices 0 to 4 for the five frames. Index 4 is reached only when
		// v is exactly 1.
		currentFrame = (int) Math.floor((frames.length() - 1) * v);

		// Index 3, the second "~", gets the lighter colour, as a crest.
		if (currentFrame == (frames.length() - 2)) {
			color = new Color(172, 203, 221);
		} else {
			color = new Color(116, 162, 192);
		}

		// The tint factor runs from 0.5 to 1 as v rises, and is passed through
		// `RareMath.roundToFraction` with 5.
		color = GameScreen.getInstance().tint(color, (float) RareMath.roundToFraction(0.5+(v * 0.5), 5));
		super.onFrame();
	}

	public float getDepth() {
		return depth;
	}

	public void setDepth(float depth) {
		this.depth = depth;
	}
}
