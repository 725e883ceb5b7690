/*
 * A human entity whose display name is built from separate first and last names and whose species
 * word depends on age and gender. Construction gives it a larger inventory, a morale randomised in
 * [0.4, 0.6), and a stomach built from two random values in [2, 4).
 */
package nl.pelvovik.oddfolk.game.world.entities;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.world.Location;

public class EntityHuman extends Entity {
	private double morale;
	private String firstName;
	private String lastName;

	public EntityHuman(final Location location, final Gender sex, final Race race) {
		super(location, Species.from(Species.Type.HUMAN), sex, race);
		getInventory().setMaxWeight(10F);
		getInventory().setMaxVolume(20F);
		morale = 0.4D + Main.R.nextFloat() * 0.2D;
		// Copies the inherited name once, so later changes to that field don't reach getName.
		firstName = this.name;
		lastName = "";
		stomach = new Stomach(2 + Main.R.nextFloat() * 2, 2 + Main.R.nextFloat() * 2, this);
	}

	@Override
	public String getName() {
		// Trimmed so an empty last name yields just the first name.
		return (firstName + " " + lastName).trim();
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	@Override
	public String getSpeciesName() {
		// Age 10 or less gives "little boy" or "little girl", above 10 up to 20 "boy" or "girl",
		// and older "man" or "woman"; any gender other than MALE gets the female word.
		if(getAge() <= 10) return gender == Gender.MALE ? "little boy" : "little girl";
		else if(getAge() <= 20) return gender == Gender.MALE ? "boy" : "girl";
		return gender == Entity.Gender.MALE ? "man" : "woman";
	}

	public void setStomach(final Stomach stomach) {
		this.stomach = stomach;
	}

	public void setMorale(final double morale) {
		this.morale = morale;
	}

	public double getMorale() {
		return morale;
	}
}
