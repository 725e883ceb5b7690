/*
 * Builds human entities, either the player or ordinary people, from a first and last name. The
 * parent constructor runs first with species HUMAN, for which setDefaults adds no parts, then this
 * class fixes the names and speed and adds a human body. spawn replaces the parent's version: it
 * picks EntityPlayer or EntityHuman by type, fires a human-specific creation event and adds the
 * entity to the world.
 */
package nl.pelvovik.oddfolk.game.world.generation;

import java.util.Arrays;
import java.util.List;

import nl.pelvovik.lpf.events.LPFEventHandler;
import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.events.EntityHumanCreateEvent;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.Attribute;
import nl.pelvovik.oddfolk.game.world.entities.Bodypart;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityHuman;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.entities.Faction;
import nl.pelvovik.oddfolk.game.world.entities.Race;
import nl.pelvovik.oddfolk.game.world.entities.Species;
import nl.pelvovik.oddfolk.game.world.entities.ai.AIEntity;
import nl.pelvovik.oddfolk.game.world.entities.ai.AIEntityPlayer;

public class EntityHumanBuilder extends EntityBuilder {

	public enum Type {
		PLAYER, OTHER
	}
	/**
	 * PLAYER picks EntityPlayer with player AI in spawn, and every other value gets an ordinary
	 * human.
	 */
	private final Type type;
	private       String firstName, lastName;

	public EntityHumanBuilder(Type type, String firstName, String lastName, Entity.Gender gender,
			Faction faction, Race race, Location location, WorldObject objectWielding, Attribute... attributes) {
		// The joined name is passed to the parent only for its name field; spawn uses firstName
		// and lastName instead.
		super(firstName + " " + lastName, Species.Type.HUMAN, gender, faction, race, -1, location, objectWielding, attributes);
		this.type = type;
		this.firstName = firstName;
		this.lastName  = lastName;
		// Speed is set to 100 here but to 1 in the generated-name constructor.
		this.speed     = 100;
		setBodyparts();
	}

	public EntityHumanBuilder(Type type, Entity.Gender gender, Faction faction, Race race, Location location, WorldObject objectWielding, Attribute... attributes) {
		// A null name makes the parent draw a first name through generateName, which is then
		// overwritten below.
		super(null, Species.Type.HUMAN, gender, faction, race, -1, location, objectWielding, attributes);
		this.type = type == null ? Type.OTHER : type;
		// Runs after super, so the gender is final and the right first-name file is read.
		String[] names = generateHumanName();
		this.firstName = names[0];
		this.lastName = names[1];
		this.name = String.format("%s %s", names[0], names[1]);
		this.speed = 1;
		setBodyparts();
	}

	
	/**
	 * Adds to the parts setDefaults left, which is none for HUMAN, so the body is chest-rooted
	 * with legs under the groin, and head and chest are essential.
	 */
	private void setBodyparts() {
		final Bodypart chest = new Bodypart("chest", 10);
		bodyparts.add(new Bodypart("head", 2, 1, chest));
		bodyparts.add(chest);
		bodyparts.add(new Bodypart("left arm", 4, 1, chest));
		bodyparts.add(new Bodypart("right arm", 4, 1, chest));
		Bodypart groin;
		bodyparts.add(groin = new Bodypart("groin", 3, 1, chest));
		bodyparts.add(new Bodypart("left leg", 4.5F, 1, groin));
		bodyparts.add(new Bodypart("right leg", 4.5F, 1, groin));
		bodyparts.stream().filter(b -> b.getName().equals("head") || b.getName().equals("chest")).forEach(b -> b.setEssential(true));
	}

	public EntityHumanBuilder(Type type) {
		// Gender, faction, race, location and wielded object all go to their defaults.
		this(type, null, null, null, null, null);
	}

	/**
	 * Returns a two-element array of {first, last}, each picked uniformly from its file. An empty
	 * file makes nextInt(0) throw.
	 */
	public String[] generateHumanName() {
		List<String> firstNames = Arrays
				.asList(getLines(this.gender == Entity.Gender.FEMALE ? "female_first.txt" : "male_first.txt"));
		List<String> lastNames = Arrays.asList(getLines("last.txt"));
		return new String[] { firstNames.get(Main.R.nextInt(firstNames.size())),
				lastNames.get(Main.R.nextInt(lastNames.size())) };
	}

	@Override
	public Entity spawn() {
		
		EntityHuman entity;

		switch(type) {

			case PLAYER:
				entity = new EntityPlayer(this.location, this.gender, this.race);
				// The player's AI is stored in the builder's ai field, replacing any AI set
				// earlier.
				ai = new AIEntityPlayer((EntityPlayer) entity);
				entity.getInventory().setName("your storage");
				entity.setAi(ai);
				break;
			default:
				entity = new EntityHuman(this.location, this.gender, this.race);
				// Non-players always get a fresh AIEntity, so an AI set on the builder is not used
				// here.
				entity.setAi(new AIEntity(entity));
				break;
				
		}

		entity.setObjectWielding(objectWielding);
		entity.setAge(age);
		entity.setFaction(faction);
		entity.setFirstName(firstName);
		entity.setLastName(lastName);
		// Named after the names are set.
		if(type != Type.PLAYER) entity.getInventory().setName("contents of " + entity.getName());
		entity.setSpeed(speed);
		entity.setStrength(strength);
		entity.setAttributes(attributes);
		entity.setBodyparts(bodyparts);
		// Species is set explicitly because these constructors do not take it.
		entity.setSpecies(species);
		entity.getBodyparts().forEach(b -> b.setEntity(entity));

		EntityHumanCreateEvent event;

		LPFEventHandler.getLPFEventHandler().handleEvent(event = new EntityHumanCreateEvent(entity));

		// A player is added to the world even when handlers cancel the event.
		if(!event.isCancelled() || entity instanceof EntityPlayer)
			this.location.getWorld().addEntity(entity);

		// Returns the entity the event holds after its handlers ran.
		return event.getEntity();
		
	}

	@Override
	public Entity spawn(Location location) {
		this.location = location;
		return spawn();
	}

	public String getFirstName() {
		return this.firstName;
	}

	public String getLastName() {
		return this.lastName;
	}

	@Override
	public Entity spawn(int x, int y, int z, World world) {
		// Goes through spawn(Location), which stores the location for later spawns.
		return spawn(new Location(x, y, z, world));
	}

}
