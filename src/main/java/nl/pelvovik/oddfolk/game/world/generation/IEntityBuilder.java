/*
 * Declares the properties an entity builder exposes, which are location, AI, body parts, race,
 * gender, name, description, species, age, speed and faction, together with spawning at the stored
 * location or at a given one.
 */
package nl.pelvovik.oddfolk.game.world.generation;

import java.util.List;

import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.entities.Bodypart;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.Faction;
import nl.pelvovik.oddfolk.game.world.entities.Race;
import nl.pelvovik.oddfolk.game.world.entities.Species;
import nl.pelvovik.oddfolk.game.world.entities.ai.AI;

public interface IEntityBuilder {
	
	Entity spawn();

	/**
	 * EntityBuilder and EntityHumanBuilder store the given location before spawning.
	 */
	Entity spawn(Location l);

	Location getLocation();

	void setLocation(Location l);
	
	AI getAi();
	
	void setAi(AI ai);

	/**
	 * EntityBuilder returns a CopyOnWriteArrayList here.
	 */
	List<Bodypart> getBodyparts();

	Race getRace();

	void setRace(Race r);

	Entity.Gender getGender();

	void setGender(Entity.Gender g);

	String getName();

	void setName(String name);
	
	String getDescription();
	
	void setDescription(String description);

	Species getSpecies();

	void setSpecies(Species species);

	float getAge();

	void setAge(float age);

	float getSpeed();

	void setSpeed(float speed);

	Faction getFaction();

	void setFaction(Faction faction);
}
