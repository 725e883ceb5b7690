/*
 * Collects the settings for one creature, fills any left unset with random or world defaults, and
 * turns them into an Entity that is added to the world. The constructor resolves location,
 * species, faction, age, gender, name and race in an order where each default can use the ones
 * before it, then setDefaults adds the species' speed, strength, body parts and description.
 * Setters may change any value afterwards, and spawn copies the current values onto a new Entity.
 * Because the builder keeps its settings, it can spawn more than once.
 */
package nl.pelvovik.oddfolk.game.world.generation;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.pelvovik.lpf.events.LPFEventHandler;
import nl.pelvovik.lpf.tools.FileManager;
import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.events.EntityCreateEvent;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.attributes.IAttribute;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.Attribute;
import nl.pelvovik.oddfolk.game.world.entities.Bodypart;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.Faction;
import nl.pelvovik.oddfolk.game.world.entities.Race;
import nl.pelvovik.oddfolk.game.world.entities.Species;
import nl.pelvovik.oddfolk.game.world.entities.ai.AI;
import nl.pelvovik.oddfolk.game.world.entities.ai.AIEntity;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class EntityBuilder implements IEntityBuilder {
	
	protected Location                 location;
	/**
	 * Age -1 passed to the constructor means "pick at random". Speed stays 0 unless setDefaults or
	 * a setter gives it a value.
	 */
	protected float                    age, speed;
	protected Faction                  faction;
	protected AIEntity                 ai;
	protected Species                  species;
	protected Race                     race;
	protected String                   name;
	protected Entity.Gender            gender;
	protected String                   description;
	/**
	 * Starts at 2 so species with no case in setDefaults still get a strength.
	 */
	protected float                    strength = 2;
	/**
	 * Both lists are created on first use by their getters, so always read them through
	 * getAttributes and getBodyparts.
	 */
	protected CopyOnWriteArrayList<IAttribute> attributes;
	protected CopyOnWriteArrayList<Bodypart>   bodyparts;
	protected WorldObject              objectWielding;
	
	public EntityBuilder(String name, Species.Type species, Entity.Gender gender, Faction faction, Race race, float age, Location location, WorldObject objectWielding, Attribute...attributes) {

		// Location comes first because the faction default below needs its world.
		this.location = location == null ? randomLocation(GameScreen.getWorld()) : location;
		// Species must be set before age, name and setDefaults, which all depend on its type.
		this.species = species == null ? Species.from(Species.Type.OTHER) : Species.from(species);
		this.faction = faction == null ? this.location.getWorld().getFaction("default") : faction;
		// Random age lies in [0, life expectancy) of the species type.
		this.age = age == -1 ? (Main.R.nextFloat() * this.species.getType().getLifeExpectancy()) : age;
		this.gender = gender == null ? Entity.Gender.values()[Main.R.nextInt(Entity.Gender.values().length)] : gender;
		// Gender is already set here, so generateName can pick the female or male first-name file.
		this.name = name == null ? this.generateName() : name;
		this.race = race == null ? Race.values()[Main.R.nextInt(Race.values().length)] : race;
		// The varargs array is never null when called normally; an empty call adds nothing.
		getAttributes().addAll(Arrays.asList(attributes));
		this.objectWielding = objectWielding;
		// Runs last since it switches on the resolved species.
		setDefaults();
	}
	
	public EntityBuilder() {
		this(null, null, null, null, null, -1, null, null);
	}
	
	/**
	 * Draws random columns until the tile one level below z = 1 exists and is solid, for at most
	 * 5000 draws. The count is decremented before the tile check, so the last draw is returned
	 * without being checked, and a world with no solid tile at z = 0 still yields a location.
	 */
	public static Location randomLocation(World world) {
		int tries, x = 0, y = 0, z = 1;
		tries = 5000;
		Tile tile;
		do {
			x = (int) Math.floor(Main.R.nextFloat() * world.getWidth());
			y = (int) Math.floor(Main.R.nextFloat() * world.getHeight());
		} while (--tries > 0 && ((tile = world.getTile(x, y, z - 1)) == null || !tile.isSolid()));
		return new Location(x, y, z, world);
	}
	
	protected static String[] getLines(String file) {
		return FileManager.readFile(file);
	}

	
	/**
	 * Builds length / 2 syllables, each made of consonants followed by one vowel, then capitalises
	 * only the first letter. A length below 2 gives an empty builder, and substring(0, 1) then
	 * throws.
	 */
	public static String generateRandomLetterName(int length) {
		final StringBuilder sb = new StringBuilder();
		final char[] consonants = Tools.CONSONANTS, vowels = Tools.VOWELS;
		int i;
		for (i = 0; i < (length / 2); i++) {
			// The bound is redrawn on each pass: j = 0 runs when the float is above 0, and j = 1
			// only when a new draw tops 2/3. So a syllable has one consonant, or two about a third
			// of the time.
			for (int j = 0; j < (Main.R.nextFloat() * 1.5); j++)
				sb.append(consonants[Main.R.nextInt(consonants.length)]);
			sb.append(vowels[Main.R.nextInt(vowels.length)]);
		}
		return sb.toString().substring(0, 1).toUpperCase() + sb.toString().substring(1).toLowerCase();
	}
	
	/**
	 * Troglodytes, chickens and deer get letter names of length 4 to 7, which is 2 or 3 syllables.
	 * Every other species takes a first name from a file, where any gender other than FEMALE uses
	 * the male list. An empty file makes nextInt(0) throw.
	 */
	public String generateName() {
		switch (this.species.getType()) {
			case TROGLODYTE:
			case CHICKEN:
			case DEER:
				return generateRandomLetterName(4 + Main.R.nextInt(4));
			default:
				List<String> firstNames = Arrays
						.asList(getLines(this.gender == Entity.Gender.FEMALE ? "female_first.txt" : "male_first.txt"));
				return firstNames.get(Main.R.nextInt(firstNames.size()));
		}
	}
	
	@Override
	public Entity spawn() {

		// The entity is built from the builder's current values, so setter calls made after
		// construction apply here.
		Entity entity = new Entity(this.location, this.species, this.gender, this.race);
		// An AI set on the builder is used; otherwise each entity gets its own.
		final AIEntity ai = this.ai == null ? new AIEntity(entity) : this.ai;

		entity.setAge(age);
		entity.setFaction(faction);
		entity.setName(name);
		// Inventory is named from the builder's name, for example "Bob's storage".
		entity.getInventory().setName(name + "'s storage");
		entity.setSpeed(speed);
		entity.setStrength(strength);
		entity.setDescription(description);
		entity.setAttributes(attributes);
		entity.setBodyparts(bodyparts);
		entity.setObjectWielding(objectWielding);
		// Owners are set after setBodyparts, on the list the entity now reports.
		entity.getBodyparts().forEach(b -> b.setEntity(entity));
		entity.setAi(ai);
		EntityCreateEvent event;
		// Handlers see the entity before it joins the world. A cancelled event keeps it out of the
		// world, but it is still returned.
		LPFEventHandler.getLPFEventHandler().handleEvent(event = new EntityCreateEvent(entity));
		if(!event.isCancelled())
			this.location.getWorld().addEntity(entity);
		return entity;
	}
	
	/**
	 * Every part hangs off a chest root, and rear legs hang off the groin where a species has one.
	 * The numeric Bodypart arguments are kept exactly as listed. Species without a case here, such
	 * as OTHER or HUMAN, get no parts, no description and no speed, and keep their strength.
	 */
	private void setDefaults() {
		List<Bodypart> bodyparts = getBodyparts();
		Bodypart groin;
		switch (this.species.getType()) {
		case TROGLODYTE: {
			this.speed    = 0.8F;
			this.strength = 7;
			Bodypart chest = new Bodypart("chest", 12);
			bodyparts.add(new Bodypart("head", 2.5F, 1, chest));
			bodyparts.add(chest);
			bodyparts.add(groin = new Bodypart("groin", 4, 1, chest));
			bodyparts.add(new Bodypart("left arm", 4.5F, 1, chest));
			bodyparts.add(new Bodypart("right arm", 4.5F, 1, chest));
			bodyparts.add(new Bodypart("left leg", 5, 1, groin));
			bodyparts.add(new Bodypart("right leg", 5, 1, groin));
			setDescription("a tall, bulky, humanoid creature. It looks prehistoric and angry, slightly heaving");
			break;
		}
		case CHICKEN: {
			this.speed    = 0.25F;
			this.strength = 1.5F;
			Bodypart chest = new Bodypart("chest", 5);
			bodyparts.add(new Bodypart("head", 1, 1, chest));
			bodyparts.add(chest);
			bodyparts.add(new Bodypart("left wing", 2, 1, chest));
			bodyparts.add(new Bodypart("right wing", 2, 1, chest));
			bodyparts.add(new Bodypart("left leg", 1.5F, 1, chest));
			bodyparts.add(new Bodypart("right leg", 1.5F, 1, chest));
			setDescription("it has a beak, and makes weird gurgle sounds. People seem to love these creatures for their eggs and meat");
			break;
		}
		case DEER: {
			this.speed    = 0.75F;
			this.strength = 2.5F;
			Bodypart chest = new Bodypart("chest", 6.5F);
			bodyparts.add(new Bodypart("head", 2.5F, 1, chest));
			bodyparts.add(chest);
			bodyparts.add(groin = new Bodypart("groin", 3, 1, chest));
			bodyparts.add(new Bodypart("front-left leg", 3, 1, chest));
			bodyparts.add(new Bodypart("front-right leg", 3, 1, chest));
			bodyparts.add(new Bodypart("rear-left leg", 3.5F, 1, groin));
			bodyparts.add(new Bodypart("rear-right leg", 3.5F, 1, groin));
			setDescription("a slim and agile creature with anglers. It is just as quick as its meat is delicious");
			break;
		}
		case HORSE: {
			this.speed    = 1;
			this.strength = 5.5F;
			Bodypart chest = new Bodypart("chest", 10);
			bodyparts.add(new Bodypart("head", 3, 1, chest));
			bodyparts.add(chest);
			bodyparts.add(groin = new Bodypart("groin", 3.5F, 1, chest));
			bodyparts.add(new Bodypart("front-left leg", 5, 1, chest));
			bodyparts.add(new Bodypart("front-right leg", 5, 1, chest));
			bodyparts.add(new Bodypart("rear-left leg", 5.5F, 1, groin));
			bodyparts.add(new Bodypart("rear-right leg", 5.5F, 1, groin));
			setDescription("a loyal and royal creature, usually not used for its meat. Can be ridden, or used to pull something");
			break;
		}
		case COW: {
			this.speed    = 0.3F;
			this.strength = 4.5F;
			Bodypart chest = new Bodypart("chest", 11);
			bodyparts.add(new Bodypart("head", 3, 1, chest));
			bodyparts.add(chest);
			bodyparts.add(groin = new Bodypart("groin", 4, 1, chest));
			bodyparts.add(new Bodypart("front-left leg", 5, 1, chest));
			bodyparts.add(new Bodypart("front-right leg", 5, 1, chest));
			bodyparts.add(new Bodypart("rear-left leg", 5.5F, 1, groin));
			bodyparts.add(new Bodypart("rear-right leg", 5.5F, 1, groin));
			setDescription("a muscular creature with a strong and reassured stature. Exists primarily for meat or milk");
			break;
		}
		case PIG: {
			this.speed    = 0.3F;
			this.strength = 3.5F;
			Bodypart chest = new Bodypart("chest", 7);
			bodyparts.add(new Bodypart("head", 2.5F, 1, chest));
			bodyparts.add(chest);
			bodyparts.add(groin = new Bodypart("groin", 3, 1, chest));
			bodyparts.add(new Bodypart("front-left leg", 3, 1, chest));
			bodyparts.add(new Bodypart("front-right leg", 3, 1, chest));
			bodyparts.add(new Bodypart("rear-left leg", 3, 1, groin));
			bodyparts.add(new Bodypart("rear-right leg", 3, 1, groin));
			setDescription("covered in mud and rightfully enjoying so. Used for bacon, back in the day");
			break;
		}
		}
		// Runs for every species, so a head or chest, where one exists, is always marked
		// essential.
		bodyparts.stream().filter(b -> b.getName().equals("head") || b.getName().equals("chest")).forEach(b -> b.setEssential(true));
	}

	@Override
	public Entity spawn(Location location) {
		// The location is stored, so later spawn() calls reuse it.
		this.location = location;
		return spawn();
	}

	public Entity spawn(int x, int y, int z, World world) {
		return spawn(this.location = new Location(x, y, z, world));
	}

	@Override
	public float getAge() {
		return this.age;
	}

	@Override
	public void setAge(float age) {
		this.age = age;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public float getSpeed() {
		return this.speed;
	}

	@Override
	public void setSpeed(float speed) {
		this.speed = speed;
	}

	@Override
	public Faction getFaction() {
		return this.faction;
	}

	@Override
	public void setFaction(Faction faction) {
		this.faction = faction;
	}

	@Override
	public Entity.Gender getGender() {
		return this.gender;
	}

	@Override
	public void setGender(Entity.Gender gender) {
		this.gender = gender;
	}

	public void setAI(AIEntity ai) {
		this.ai = ai;
	}

	@Override
	public Species getSpecies() {
		return this.species;
	}

	@Override
	public void setSpecies(Species species) {
		// setDefaults only overwrites speed and strength for species that have a case, so moving
		// to a species without one keeps the old values.
		this.species = species;
		// The new species' parts replace those of the old one.
		getBodyparts().clear();
		setDefaults();
	}

	@Override
	public Location getLocation() {
		return this.location;
	}

	@Override
	public void setLocation(Location location) {
		// Moves the builder's existing Location object instead of replacing the field, so any
		// other holder of that object sees the move as well.
		this.location.teleport(location);
	}

	@Override
	public Race getRace() {
		return this.race;
	}

	@Override
	public void setRace(Race race) {
		this.race = race;
	}

	public CopyOnWriteArrayList<IAttribute> getAttributes() {
		// The list is created lazily and kept, so repeated calls return the same list.
		return this.attributes == null ? (this.attributes = new CopyOnWriteArrayList<>()) : this.attributes;
	}

	public void setAttributes(CopyOnWriteArrayList<IAttribute> attributes) {
		this.attributes = attributes;
	}
	
	public float getStrength() {
		return this.strength;
	}
	
	public void setStrength(float strength) {
		this.strength = strength;
	}
	
	@Override
	public AIEntity getAi() {
		return this.ai;
	}
	
	@Override
	public void setAi(AI ai) {
		// Any AI that is not an AIEntity is ignored, which leaves the current one in place.
		if(ai instanceof AIEntity)
			setAI((AIEntity) ai);
	}
	
	public void setAi(AIEntity ai) {
		this.ai = ai;
	}
	
	@Override
	public String getDescription() {
		return this.description;
	}
	
	@Override
	public void setDescription(String description) {
		this.description = description;
	}
	
	@Override
	public CopyOnWriteArrayList<Bodypart> getBodyparts() {
		// This is the same list setDefaults and spawn use, so adding to it changes what the next
		// spawn gets.
		return this.bodyparts == null ? (this.bodyparts = new CopyOnWriteArrayList<>()) : this.bodyparts;
	}
	
	public void setBodyparts(CopyOnWriteArrayList<Bodypart> bodyparts) {
		this.bodyparts = bodyparts;
	}
	
	public WorldObject getObjectWielding() {
		return this.objectWielding;
	}
	
	public void setObjectWielding(WorldObject objectWielding) {
		this.objectWielding = objectWielding;
	}
}
