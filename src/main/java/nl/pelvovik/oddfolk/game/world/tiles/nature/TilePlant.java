/*
 * Growing plant tile, made from a seed or on its own. Every tick it adds growth to its height,
 * which is capped at 1. The growth rate depends on how close the local temperature is to the seed
 * type's ideal temperature. Height then picks a symbol and colour from the type's arrays, or from
 * default arrays if there is no type, and sets the movement penalty.
 */
package nl.pelvovik.oddfolk.game.world.tiles.nature;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.items.botany.ItemSeed;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class TilePlant extends Tile {
	private ItemSeed.Type type;
	private float height;

	public TilePlant() {
		super();

		this.name = "plant";
		this.color = new Color(5, 227, 77);
		this.symbol = '^';
		this.description = "there is something growing from under the surface. Best not to step on it";

		this.movementPenalty = 120f;
		setSolid(false);
		setOpaque(true);
	}

	/**
	 * Takes only the seed's type. Height stays 0 and the symbol stays '^' until the first tick
	 * calls `setHeight`.
	 */
	public TilePlant(ItemSeed from) {
		this();

		type = from.getType();
	}

	@Override
	public void onTick(long timePassed) {
		super.onTick(timePassed);

		// Grow
		grow(location);
	}

	private void grow(Location location) {
		float defaultGrowthAmount = 0.001f;
		float temp = getWorld().getWeather().getTemperatureAt(getWorld(), (int) location.getX(), (int) location.getY());
		// The base rate is 0.001 per tick, plus up to 0.002 that falls off linearly over 20
		// degrees from the ideal. At the ideal, growth is 0.003. Ten degrees off gives 0.001 + 0.5
		// * 0.002 = 0.002. Twenty or more degrees off gives 0.001.
		float growth = defaultGrowthAmount + (Math.max(0, 20f - Math.abs(temp - type.getIdealTemp())) / 20f) * (defaultGrowthAmount * 2f);

		setHeight(height + growth);
	}

	public float getHeight() {
		return height;
	}

	public ItemSeed.Type getType() {
		return type;
	}

	public void setType(ItemSeed.Type type) {
		this.type = type;
	}

	public void setHeight(float height) {
		if (height > 1f) height = 1f;

		this.height = height;

		// The movement penalty rises from 100 at height 0 to 200 at full height 1.
		this.movementPenalty = 100f + height * 100f;

		Color[] defaultColors = { new Color(5, 227, 77), new Color(110, 175, 57), new Color(254, 255, 53), new Color(191, 177, 7) };
		char[] defaultSymbols = "*^&".toCharArray();

		if (type == null) {
			// The index is floor(height * (length - 1)), so only height 1 reaches the last entry.
			// For example, height 0.5 picks symbol 1 of 3 and colour floor(1.5) = 1 of 4.
			this.symbol = defaultSymbols[(int) Math.floor(height * (defaultSymbols.length - 1))];
			this.color = defaultColors[(int) Math.floor(height * (defaultColors.length - 1))];
		} else {
			this.symbol = type.getSymbols()[(int) Math.floor(height * (type.getSymbols().length - 1))];
			this.color = type.getColors()[(int) Math.floor(height * (type.getColors().length - 1))];
			this.name = type.name().toLowerCase() + " plant";
		}
	}
}
