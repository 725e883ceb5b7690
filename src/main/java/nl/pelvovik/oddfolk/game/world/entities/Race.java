/*
 * Lists the selectable races, each with an optional description, and parses a race from text.
 */
package nl.pelvovik.oddfolk.game.world.entities;

import java.util.Arrays;

public enum Race {
	NORDIC("Coming from the northern region. Well known for having blue eyes, and blond hair. Prone to growing large beards"),
	GERMANIC("Coming from Western Europe, occupies most of Western Europe to this day"),
	CELTIC(""),
	SLAVIC(""),
	BANTU(""),
	NAVAJO(""),
	SEMITIC(""),
	CHADIC(""),
	
	;

	private String description;
	
	private Race(String description) {
		this.description = description;
	}
	
	public String getName() {
		// Lower-cases the constant name and drops underscores, so NORDIC gives "nordic".
		return name().toLowerCase().replace("_", "");
	}
	
	public String getDescription() {
		return description;
	}
	
	@Override
	public String toString() {
		return getName();
	}
	
	public static Race fromString(String name) {
		// Matches the constant name ignoring case first, then a description ignoring case. Any
		// other input yields NORDIC.
		Race race = Arrays.stream(values()).filter((c) -> name.equalsIgnoreCase(c.name())).findFirst().orElse(null);
		
		if (race == null) {
			race = Arrays.stream(values()).filter((c) -> name.equalsIgnoreCase(c.description)).findFirst().orElse(Race.NORDIC);
		}
		
		return race;
	}
}
