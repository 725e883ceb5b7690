/*
 * Grass tile whose height sets its look, name and movement cost, and which turns seeds lying on it
 * into plants. `setHeight` picks a growth stage: frames, colour and name, or bare dirt at 0.3 or
 * less. `updateNoise` shifts two wind-driven noise offsets. These are static and so shared by
 * every grass tile. Each tile's `onFrame` samples those offsets at its own position to choose a
 * frame, so all grass sways together. `updateNoise` must keep being called for the pattern to
 * drift.
 */
package nl.pelvovik.oddfolk.game.world.tiles.nature;

import java.awt.Color;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.utilities.OpenSimplexNoise;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.Weather;
import nl.pelvovik.oddfolk.game.world.items.botany.ItemSeed;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class TileGrass extends Tile {
	/**
	 * Random starting height in [0.8, 1.2). The constructor does not pass it through `setHeight`,
	 * so the stage strings stay at the constructor's values until `setHeight` is called.
	 */
	private float height = 0.8f + Main.R.nextFloat() * 0.4f;
	private static OpenSimplexNoise noise = new OpenSimplexNoise(Main.R.nextLong());
	private static float area1x;
	private static float area1y;
	private static float area2x;
	private static float area2y;

	public TileGrass() {
		super();

		String f = ";:";
		setSymbol(f);
		this.frames = f;
		this.name = "grass";
		this.id = "t_grass";
		this.color = new Color(68, 140, 0);
		// Same formula as `setHeight`: a height of 1.8 gives 100 + 1.0 * 8 = 108.
		this.movementPenalty = 100f + (height - 0.8f) * 8f;

		this.animSpeed = 0;
		this.animCounter = 0;
		setSolid(true);
	}

	@Override
	public void onTick(long timePassed) {
		super.onTick(timePassed);

		// Grow plants out of seeds
		getItemsLayingOn().stream().filter(ItemSeed.class::isInstance).forEach(i -> {
			ItemSeed seed = (ItemSeed) i;
			seed.grow(getLocation());

			// Once the grass is at least 1 tall, the seed becomes a `TilePlant` placed one level
			// up (z + 1). The seed is then removed from the world and from this tile's item list.
			if (height >= 1f) {
				Location l = getLocation().clone().add(0, 0, 1);

				l.getWorld().setTile(l, new TilePlant(seed));

				seed.remove();
				getItemsLayingOn().remove(seed);
			}
		});
	}

	@Override
	public void generate(double noise) {
		// The noise sample is scaled by 4. Any negative result is clamped to 0 by `setHeight`,
		// which makes this tile bare dirt.
		setHeight((float) noise * 4f);
	}

	public float getHeight() {
		return height;
	}

	/**
	 * Heights below 0 are raised to 0. The order of the branches matters: 3 or more and 2 or more
	 * are checked before the 0.3 dirt case.
	 */
	public void setHeight(float height) {
		if (height < 0) height = 0;

		this.height = height;

		// Stages
		if (height >= 3) {
			this.frames = "WYV";
		} else if (height >= 2) {
			this.frames = "wyv";
		} else if (height <= 0.3f) {
			this.color = new Color(121, 91, 67);
			this.setSymbol(".',;: *");
			this.name = "dirt";
			// With no frames, `onFrame` skips frame selection and the dirt keeps its set symbol.
			this.frames = null;
		} else {
			this.frames = ";:";
			this.name = "grass";
		}

		this.movementPenalty = 100f + (height - 0.8f) * 8f;
	}

	@Override
	public String getDescriptionFormatted() {
		StringBuilder s = new StringBuilder(super.getDescriptionFormatted());

		// The last character of the base description is dropped so that a clause about height can
		// be appended.
		if (s.length() != 0) s.deleteCharAt(s.length() - 1); // Remove last puncuation.

		// Heights 0 up to 2 read as short, 2.x as rather tall, and 3 or more as very tall.
		switch ((int)Math.floor(this.height)) {
			case 0:
			case 1:
				s.append("it's pretty short.");
				break;
			case 2:
				s.append("it's rather tall.");
				break;
			case 3:
			default:
				s.append("it's very tall and bewildered.");
				break;
		}

		// Capitalises the first character. This needs a non-empty result, which the appended
		// clause guarantees.
		return s.toString().substring(0,1).toUpperCase() + s.toString().substring(1);
	}

	public static void updateNoise() {
		Weather w = GameScreen.getWorld().getWeather();
		int wx = GameScreen.getInstance().getCenterX();
		int wy = GameScreen.getInstance().getCenterY();
		float dir = w.getWindDirectionAt(wx, wy);
		float level = w.getWindLevelAt(wx, wy);

		// The first layer moves against the wind at 0.6 times the wind level. The second moves at
		// right angles (dir + 90) at half that speed, so the two layers slide across each other.
		double[] d = Tools.lengthdir(0.6 * level, dir);
		area1x -= (float) d[0];
		area1y -= (float) d[1];

		d = Tools.lengthdir(0.3 * level, dir + 90);
		area2x -= (float) d[0];
		area2y -= (float) d[1];
	}

	@Override
	public void onFrame() {
		int x = (int) location.getX();
		int y = (int) location.getY();

		// Two noise layers are multiplied together and scaled by 2.5. The result can leave [-1,
		// 1], so it is remapped to [0, 1] and clamped. Bare dirt has no frames to pick from.
		double v = noise.getValue((area1x + x) * 0.7f, (area1y + y) * 0.8f, 2.8f) * (2.5 * noise.getValue((area2x + x) * 0.3f, (area2y + y) * 0.15f, 4f));
		v = (v+1.0) * 0.5;
		v = Math.max(0.0, Math.min(1.0, v));
		if (frames != null) currentFrame = (int) Math.floor(frames.length() * v);

		super.onFrame();
	}
}
