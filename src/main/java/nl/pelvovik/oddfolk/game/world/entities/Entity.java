/*
 * A living world object whose overall health, death and behaviour come from its bodyparts,
 * stomach, skills and an AI. Each tick, the bodyparts and the AI advance first. Then a living
 * entity's health field drifts toward its weakest essential part, and digested food heals its most
 * damaged part. Outgoing actions such as attacking, using items and mating are wrapped in Interact
 * objects and sent through interact. Incoming damage goes through damage, which fires a
 * cancellable event, picks a bodypart, applies endurance and bleeding, and records the damager
 * that updateHealth later credits with the kill. Faction relations sit in a weak map adjusted by
 * hate and love.
 */
package nl.pelvovik.oddfolk.game.world.entities;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import nl.pelvovik.lpf.events.LPFEventHandler;
import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.events.EntityDamageEvent;
import nl.pelvovik.oddfolk.game.events.EntityDeathEvent;
import nl.pelvovik.oddfolk.game.events.PlayerInspectObjectEvent;
import nl.pelvovik.oddfolk.game.exceptions.InteractException;
import nl.pelvovik.oddfolk.game.input.ModifierKey;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.InfoScreen;
import nl.pelvovik.oddfolk.game.screens.InspectScreen;
import nl.pelvovik.oddfolk.game.skills.Skill;
import nl.pelvovik.oddfolk.game.utilities.DRNGenerator;
import nl.pelvovik.oddfolk.game.utilities.Matching;
import nl.pelvovik.oddfolk.game.utilities.Time;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.Inventory;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.Sound;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.attributes.IAttribute;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.AttributeCovered;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.AttributeStorage;
import nl.pelvovik.oddfolk.game.world.entities.ai.AIDead;
import nl.pelvovik.oddfolk.game.world.entities.ai.AIEntity;
import nl.pelvovik.oddfolk.game.world.generation.AttributeGenerator;
import nl.pelvovik.oddfolk.game.world.interaction.Interact;
import nl.pelvovik.oddfolk.game.world.interaction.Observation;
import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;
import nl.pelvovik.oddfolk.game.world.particles.DamageParticle;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

import org.tritonus.share.ArraySet;

public class Entity extends WorldObject {
	public enum Gender {
		MALE, FEMALE;

		@Override
		public String toString() {
			return name().toLowerCase();
		}

		/**
		 * Matches case-insensitively against the constant names; any unrecognised string yields
		 * MALE rather than failing.
		 */
		public static Gender fromString(final String name) {
			return Arrays.stream(values()).filter(c -> name.equalsIgnoreCase(c.name())).findFirst().orElse(MALE);
		}
	}

	/**
	 * Replaced by an AIDead in die(); onTick, talk and onReact all dispatch through it.
	 */
	protected AIEntity ai;

	protected float strength = 2.0F;
	protected Species species;
	protected Gender gender;
	/**
	 * Health field kept by updateHealth and read by isDead; unlike getHealth, it is not a plain
	 * average of the bodyparts.
	 */
	protected float health;
	protected float speed;
	protected float runModifier;
	protected float stamina;
	protected float hearing;
	protected float focus;
	protected float perception;
	protected final AttributeStorage storage;
	protected Stomach stomach;
	protected Faction faction;
	protected Race race;
	protected long spawnedAt;
	protected int radius = 20;
	protected WorldObject lastDamager = null;
	protected List<Bodypart> bodyparts;
	protected List<Mood> moods;
	protected Set<Skill> skills;
	/**
	 * Weak keys let an entry vanish once its Faction is no longer strongly referenced elsewhere; a
	 * missing entry reads as 0.5 in getRelation.
	 */
	private final Map<Faction, Double> relations = new WeakHashMap<>();
	protected boolean sleeping;

	public Entity() {
		this(null, Species.from(Species.Type.OTHER), Gender.MALE, Race.NORDIC);
	}

	public Entity(final Location location, final Species spec, final Gender gender, final Race race) {
		super(location);
		this.location = location;
		storage = new AttributeStorage("Inventory", 10F, 8F, -1);
		// The inventory is itself an attribute, so getInventory reads through this storage entry.
		getAttributes().add(storage);
		stamina = 1;
		perception = 1;
		focus = 1;
		health = 1;
		hearing = 1;
		speed = 100; //100 is default
		this.setSpecies(spec);
		this.race = race;
		this.gender = gender;
		runModifier = 1.4F;
		// Copy-on-write lets ticks and frames iterate the bodyparts while other code modifies the
		// list, without a concurrent-modification failure.
		bodyparts = new CopyOnWriteArrayList<>();
		stomach = new Stomach(8, 4, this);
	}

	@Override
	public void onTick(long timePassed) {
		// Bodyparts tick before the entity so updateHealth sees their fresh health; the AI ticks
		// even when dead, so an AIDead still runs.
		bodyparts.forEach(WorldObject::onTick);
		super.onTick(timePassed);
		getAi().onTick();
		if(isDead()) return;

		this.updateHealth();
		// Stomach processing only happens for living entities;
		// digested food heals the most damaged bodypart

		final double d = stomach.digestContents();
		if(d > 0) {
			// Starts from the chest but switches to any part below 1.1, keeping the lowest and the
			// first among ties; with parts at 1.0, 0.6, 0.6 the first 0.6 part is healed, and the
			// chest is kept only when no part is below 1.1.
			Bodypart chosen = getBodypart("chest");
			double m = 1.1D;
			for(Bodypart b : bodyparts) {
				if(b.getHealth() < m) {
					m = b.getHealth();
					chosen = b;
				}
			}
			heal(d, chosen);
		}
	}

	private void updateHealth() {
		float health = this.health;
		// Only essential parts set the target that overall health moves toward.
		final Bodypart[] essentials = bodyparts.stream().filter(Bodypart::isEssential).toArray(Bodypart[]::new);

		float essentialHealth = 1F;
		// With no essential parts the target stays 1, so health drifts up toward full.
		if(essentials.length > 0) {
			for(final Bodypart b : essentials) {
				if(essentialHealth > b.getHealth()) essentialHealth = (float)b.getHealth();
			}
		}
		// Overall health moves towards the health of the weakest essential bodypart
		health += (essentialHealth - health) * 0.4;
		// Example: health 1.0 with the weakest essential part at 0.5 gives 1.0 + (0.5 − 1.0) × 0.4
		// = 0.8. From 0.15 with an essential part at 0 it gives 0.09, which floors to 0, and the
		// entity dies.
		health = (float)Math.floor(health * 10) * 0.1F;// round down to one decimal

		// Death is detected only on the crossing from positive to non-positive, against the field
		// before it is overwritten below, so the event and kill credit fire once.
		if(health <= 0 && this.health > 0) {
			final EntityDeathEvent e = new EntityDeathEvent(this);
			LPFEventHandler.getLPFEventHandler().handleEvent(e);
			// Let the killer register the kill
			if(lastDamager instanceof Entity) {
				// The KILL interact is sent by the recorded damager with this entity as the
				// object, so the killer's own interaction handling sees the kill.
				final Interact i = new Interact(Interact.Type.KILL, null, lastDamager, location);
				((Entity)lastDamager).interact(i, this);
			}
			die();
		}
		// Assigned only after die() so the crossing check above compared against the old value.
		this.health = health;
	}

	@Override
	public void onFrame() {
		super.onFrame();
		// Inventory items and bodyparts get their frame updates after the entity's own.
		getInventory().getItems().forEach(WorldObject::onFrame);
		this.bodyparts.forEach(WorldObject::onFrame);

	}

	public void say(final String message) {
		// Loudness scales with stamina: 15 at full stamina, 7.5 at zero.
		Sound.play(Sound.Type.MESSAGE, this, message, 15 * (stamina * 0.5F + 0.5F));
	}

	/**
	 * Case-insensitive substring match on mood descriptions; returns the first match in list
	 * order, or null.
	 */
	public Mood getMoodByName(final String name) {
		return this.
				getMoods().stream().
				filter(m -> m.
						getDescription().
						toLowerCase().
						contains(name.toLowerCase())).
				findFirst().
				orElse(null);
	}

	public Mood getMoodByType(final Mood.MoodType type) {
		return this.
				getMoods().stream().
				filter(m -> m.getMoodType() == type).
				findFirst().
				orElse(null);
	}

	public void eat(final Item item) {
		stomach.addItem(item);
	}

	public void pickup(final Item item) {
		// Logs only when addItem accepts the item, but the world ticks either way, so a failed
		// pickup still advances the world.
		if(getInventory().addItem(item)) getWorld().getLogger().getLogger().info(String.format("%s picked up %s", this.toString(), item.toString()));
		getWorld().onTick();
	}

	public void inspect(final WorldObject other) {
		// Only the player can inspect; other entities return silently.
		if(other == null || !(this instanceof EntityPlayer)) return;
		// A tile with items on it is redirected to its top item via peek, so the inspect screen
		// shows that item rather than the tile.
		if((other instanceof Tile && ((Tile)other).hasItemsLayingOn())) {
			inspect(((Tile)other).getItemsLayingOn().peek());
			return;
		}
		final PlayerInspectObjectEvent inspect = new PlayerInspectObjectEvent(other);
		LPFEventHandler.getLPFEventHandler().handleEvent(inspect);
		// A listener can cancel the event, in which case nothing is logged, no tick passes and no
		// screen opens.
		if(inspect.isCancelled()) return;
		getWorld().getLogger().getLogger().info(String.format("%s inspected %s", this.toString(), other.toString()));
		getWorld().onTick();
		GameScreen.getInstance().setInScreen(new InspectScreen(2, 2, 50, 30, other));
	}

	public Skill getSkill(final Skill.SkillType type) {
		// A lookup with a side effect: a missing skill is created, added to the set and returned,
		// so this never returns null and repeated calls share one instance.
		for(final Skill skill: getSkills()) if(skill.getType() == type) return skill;
		final Skill s = new Skill(type);
		getSkills().add(s);
		return s;
	}

	public void useItem(final Item item, final WorldObject on, final KeyEvent code) {
		// With no target, the interaction happens at the user's own location.
		final Interact i = new Interact(Interact.Type.USE_ITEM, on, this, on == null ? this.getLocation() : on.getLocation());
		// Holding Shift while using a weapon marks the use as precise through the "precise" data
		// key.
		if(item.getCategory() == Category.WEAPONS && code != null && ModifierKey.checkFor(code, ModifierKey.SHIFT)) {
			i.addData("precise", true);
		}
		interact(i, item);
	}

	public void talk(final Entity to, final EntityMessage message) {
		if(to != null) {
			// The message goes straight to the receiver's AI; a null receiver only logs a warning.
			to.getAi().processMessage(this, message);
			return;
		}
		getWorld().getLogger().warning(String.format("%s tried to talk to a null entity (with message %s)!", this, message));
	}

	public void attack(final Entity entity, Bodypart bodypart, final float force) {
		// An unspecified part is drawn from the target's own bodyparts through its weighted random
		// picker.
		if(bodypart == null) {
			bodypart = entity.getRandomBodypart();
		}
		final Interact i = new Interact(Interact.Type.ATTACK, this.getDamage(force), this, getLocation());
		i.addData("part", bodypart);
		interact(i, entity);
		// The sound plays whether or not the interaction succeeded, since interact swallows
		// InteractException.
		Sound.play(Sound.Type.OTHER, entity, "slam", 18);
	}

	public void attack(final Entity entity, final Bodypart bodypart) {
		this.attack(entity, bodypart, 1);
	}

	public void attack(final WorldObject object, final float force, final Location location) {
		// Unlike the Entity overload, no bodypart is attached, and the sound plays at the given
		// location rather than at the object.
		final Interact i = new Interact(Interact.Type.ATTACK, this.getDamage(force), this, location);
		interact(i, object);
		new Sound(Sound.Type.OTHER, object, "thump", 18).play(location);
	}

	public void attack(final WorldObject object, final Location location) {
		attack(object, 1, location);
	}

	private int getDamage(final float force) {
		// Damage is force × strength × stamina × (hardness × weight of the wielded object, or 1
		// bare-handed) × (1 + WEAPONS or UNARMED skill modifier), rounded. Example: force 1,
		// strength 2, stamina 1, bare-handed, UNARMED modifier 0.5 gives 2 × 1.5 = 3. Calling
		// getSkill here creates the skill if the entity lacks it.
		return Math.round(
				force * (strength * stamina * (getObjectWielding() == null ? 1 : getObjectWielding().getHardness() * getObjectWielding().getWeight())) *
						(1 + (getObjectWielding() == null ? getSkill(Skill.SkillType.UNARMED) : getSkill(Skill.SkillType.WEAPONS)).getModifier()));
	}

	public void mateWith(final WorldObject object, final int position, final Location location) {
		// The position is carried as the interaction's value.
		final Interact i = new Interact(Interact.Type.FORNICATE, position, this, location);
		this.interact(i, object);
	}

	public void interact(final Interact i, final WorldObject other) {
		try {
			// Whatever is stored under "part" is cast to Bodypart; an absent part is logged as
			// random.
			final Bodypart b = (Bodypart)i.getData("part");
			this.getLocation().getWorld().getLogger().getLogger()
					.info(String.format("%s interacted (%s,%s,%s) with %s", this.toString(), i.getType().getName(), i.getValue(), b == null ? "random" : b.getName(), other.toString()));
			// Failures surface as InteractException, which is printed and swallowed, so callers
			// never see them.
			i.interact(other);
		} catch(final InteractException ex) { ex.printStackTrace(); }
	}

	@Override
	public void addAttribute(final IAttribute a) {
		super.addAttribute(a);
		final String s = a.getName();
		// Only attributes gained by an entity the player can see produce an info message, phrased
		// with the name the player knows it by.
		if(GameScreen.getPlayer().getAi().canSee(this)) { // only print for
															// visible objects
			final String ename = GameScreen.getPlayer().getAi().getNameFrom(this) + " is ";
			InfoScreen.addMessage(ename + s);
		}
	}

	public String getSpeciesName() {
		return species.getName();
	}

	@Override
	public String getSimpleDesc() {
		// Names containing a space are quoted so they stay a single field in the comma-separated
		// description.
		return String.format("%s,%s:%s,name=%s,instanceId=%s", symbol, this.getClass().getSimpleName(), species.getName(), getName().contains(" ") ? "\"" + getName() + "\"" : getName(),
				getInstanceId());
	}

	@Override
	public boolean equals(final Object other) {
		// Two entities with the same instance id are equal whatever their other state; otherwise
		// the superclass decides.
		if(other instanceof Entity && ((Entity)other).getInstanceId() == getInstanceId()) return true;
		return super.equals(other);
	}

	public void damage(int amount, final Bodypart bodypart, final WorldObject from) {
		// The event fires before anything else, so a cancelled event leaves no blink, particle,
		// damager record or health change.
		final EntityDamageEvent e = new EntityDamageEvent(this, from, amount);
		LPFEventHandler.getLPFEventHandler().handleEvent(e);
		if(e.isCancelled()) return;
		final Bodypart bp;
		if(bodypart == null) {
			bp = this.getRandomBodypart();
		} else bp = bodypart;
		bp.setBlink(amount * 0.2F);
		bp.setBlinkColor(new Color(0xE17C79));
		setBlink(amount * 0.4F);
		setBlinkColor(new Color(0xE17C79));
		final float direction;
		// The particle flies away from the attacker; self-inflicted or sourceless damage uses a
		// random direction.
		if(from != null && !from.equals(this)) {
			direction = Tools.pointDirection(from.getLocation().toPoint(), this.getLocation().toPoint()).floatValue();
		} else direction = Main.R.nextInt(360);

		final DamageParticle damageParticle = new DamageParticle(this, bp, direction, amount);
		getWorld().addParticle(damageParticle);
		// Recorded even when from is null, overwriting any earlier damager; updateHealth uses it
		// to credit the kill.
		lastDamager = from;

		// Endurance cuts the amount by tenths, (10 − modifier) × 0.1: a modifier of 2 keeps 80
		// percent, and 10 or more reduces it to 0 through the max.
		float mod = 10 - getSkill(Skill.SkillType.ENDURANCE).getModifier();
		mod *= 0.1F;
		amount = (int)Math.max(0, amount * mod);
		final double prevHealth = bp.getHealth();
		// Heavier parts lose less per point; amount 8 on a part of weight 5 removes (20 − 5) × 8 ×
		// 0.01 = 1.2 health.
		bp.setHealth((float)(bp.getHealth() - (20 - bp.getWeight()) * amount * 0.01));
		checkHealth(bp, prevHealth, bp.getHealth());
		// The blood amount passed is the part's remaining health, not the damage dealt.
		bleed(this.getLocation(), (float)bp.getHealth(), 4);
	}

	public void bleed(final Location l, final float amount, int tries) {
		// tries caps the spread. Each soaked tile hands the blood to a random neighbour (offsets
		// −1 to 1 on x and y, possibly the same tile) with one fewer try, reaching at most four
		// tiles from damage().
		if(tries <= 0) return;
		// Covers the tile with blood, or spreads to a neighbouring tile when it is already soaked
		final Tile t = getWorld().getTile((int)l.getX(), (int)l.getY(), 0);
		if(t != null) {
			final IAttribute a = t.getAttributeByName("blood");
			// A tile at 0.9 blood coverage or more counts as soaked.
			if(a != null && ((AttributeCovered)a).getAmount() >= .9) this.bleed(l.clone().add(-1 + Main.R.nextInt(3), -1 + Main.R.nextInt(3), 0), amount, --tries);
			else AttributeGenerator.coverWithBlood(t, amount);
		}
		// Every call, including each spread step, has a 30 percent chance to also stain the
		// entity.
		if(Main.R.nextFloat() < .3) AttributeGenerator.coverWithBlood(this, amount);
	}

	private Bodypart getBodypart(final String query) {
		// Both names have MATCH_NON characters stripped and are lowercased before a substring
		// test. The first part in list order wins, so a short query can match a longer part name;
		// returns null when nothing matches.
		return bodyparts.stream().filter(b -> Matching.MATCH_NON.matcher(b.getName().toLowerCase()).replaceAll("").contains(Matching.MATCH_NON.matcher(query).replaceAll("").toLowerCase()))
				.findFirst().orElse(null);
	}

	private Bodypart getRandomBodypart() {
		final DRNGenerator rng = new DRNGenerator();
		// Each part is registered under its instance id with weight/20; the drawn id is mapped
		// back to a part, giving null when none matches, as with an empty list.
		bodyparts.forEach(b -> rng.addNumber(b.getInstanceId(), b.getWeight() / 20F));
		final int result = rng.getDRN();
		return bodyparts.stream().filter(b -> b.getInstanceId() == result).findFirst().orElse(null);
	}

	private void checkHealth(final Bodypart bp, final double prevHealth, final double health) {
		// Only an already-dead entity with a badly hurt essential part (0.4 or below) switches to
		// the '%' symbol.
		if(this.isDead() && bp.isEssential() && health <= 0.4) this.setSymbol('%');
		// Head hits affect the senses. An amputated head removes the blindness and deafness
		// attributes and zeroes perception and hearing. Any other head hit blinds the entity if
		// not already blind, and deafens it half the time.
		if(bp.getName().equalsIgnoreCase("head")) {
			if(bp.isAmputated()) {
				if(this.hasAttribute("blinded")) this.getAttributeByName("blinded").onRemove(this);
				if(this.hasAttribute("deafened")) this.getAttributeByName("deafened").onRemove(this);
				setPerception(0);
				setHearing(0);
			} else if(!this.hasAttribute("blinded")) {
				AttributeGenerator.giveBlinded(this);
				if(Main.R.nextFloat() > .5F && !this.hasAttribute("deafened")) AttributeGenerator.giveDeafened(this);
			}
		}
		// Half of all hits start bleeding on the part, unless it already bleeds, with a strength
		// in (0.1, 0.3].
		if(Main.R.nextFloat() < .5) if(!bp.hasAttribute("bleeding")) AttributeGenerator.giveBleeding(this, bp, 0.3 - Main.R.nextDouble() * 0.2);
	}

	public void heal(double amount, Bodypart bodypart) {
		// Negative amounts are clamped to 0; parts at 0 health or below are never healed, and no
		// upper cap is applied here.
		amount = Math.max(0, amount);
		if(bodypart == null) {
			bodypart = getRandomBodypart();
		}
		if(bodypart.getHealth() <= 0) return;
		bodypart.setHealth((float)(bodypart.getHealth() + amount));
	}

	public void hear(final Sound sound, final double loudness) {

	}

	public boolean isDead() {
		// Reads the health field kept by updateHealth, not the bodypart average from getHealth.
		return health <= 0;
	}

	public void die() {
		// Swapping in AIDead is how death takes effect on behaviour; the colour is then blended
		// with dark gray.
		setAi(new AIDead(this));
		setColor(GameScreen.blend(getColor(), Color.DARK_GRAY, 0.8));

	}

	public void move(final float deltaX, final float deltaY) {
		// Deltas are rounded to whole tiles, so a delta under 0.5 in magnitude does not move on
		// that axis.
		location.getWorld().moveEntity(this, Math.round(deltaX), Math.round(deltaY));
	}

	public Race getRace() {
		return race;
	}

	public void setRace(final Race race) {
		this.race = race;
	}

	public void setAge(final float ageInYears) {
		// spawnedAt holds the age in milliseconds.
		spawnedAt = (long)(ageInYears * Time.YEAR);
	}

	public double getAge() {
		return spawnedAt * 3.17097919838e-11;
	}

	public float getSpeedAbsolute() {
		return speed;
	}

	public float getSpeed() {
		final Bodypart ll = getBodypart("left leg");
		final Bodypart rl = getBodypart("right leg");
		final Bodypart la = getBodypart("left arm");
		final Bodypart ra = getBodypart("right arm");
		if(ll == null || rl == null || la == null || ra == null) // missing limbs: use the base speed
			return speed;
		// With all four limbs at 1, stamina 1 and speed 100: (4 − 0.1) × 0.25 = 0.975, giving 97.5
		// + 0.05 = 97.55, so healthy limbs stay just under the base speed.
		return speed * (float)((ll.getHealth() + rl.getHealth() + la.getHealth() + ra.getHealth() - 0.1F) * 0.25D) * stamina + 0.05F;
	}

	public void setSpeed(final float speed) {
		this.speed = speed;
	}

	public Faction getFaction() {
		return faction;
	}

	public void setFaction(final Faction faction) {
		// A null faction is stored but leaves the colour unchanged; a later setSpecies overwrites
		// this colour.
		if(faction != null) color = faction.getColor();
		this.faction = faction;
	}

	public Inventory getInventory() {
		return storage.getInventory();
	}

	public float getStamina() {
		return stamina;
	}

	public void setStamina(final float stamina) {
		// Clamped to [0, 1], which bounds its effect on damage, speed and voice loudness.
		this.stamina = Math.max(0, Math.min(1, stamina));
	}

	public long getSpawnedAt() {
		return spawnedAt;
	}

	public void setSpawnedAt(final long spawnedAt) {
		this.spawnedAt = spawnedAt;
	}

	public double getHealth() {
		double health = 0;
		for(final Bodypart b: this.bodyparts) {
			health += b.getHealth();
		}
		// The parts' average, from 0 to 1 as each part's health is.
		return this.bodyparts.isEmpty() ? 0 : health / this.bodyparts.size();
	}

	public int getRadius() {
		// Scales with perception and truncates: radius 20 at perception 0.5 gives 10, and an
		// amputated head, which sets perception to 0, gives 0.
		return (int)(radius * perception);
	}

	public void setRadius(final int radius) {
		this.radius = radius;
	}

	public AIEntity getAi() {
		return ai;
	}

	public void setAi(final AIEntity ai) {
		this.ai = ai;
	}

	public Species getSpecies() {
		return species;
	}

	public float getRunModifier() {
		return runModifier;
	}

	public void setRunModifier(final float runModifier) {
		this.runModifier = runModifier;
	}

	public WorldObject getObjectWielding() {
		Bodypart bp = getBodypart("right arm");
		// Creatures without a right arm wield with the front-right leg; with neither, nothing is
		// wielded.
		if(bp == null) bp = getBodypart("front-right leg");
		return bp == null ? null : bp.getItemCarrying();
	}

	public void setObjectWielding(final WorldObject objectWielding) {
		Bodypart bp = getBodypart("right arm");
		if(bp == null) bp = getBodypart("front-right leg");
		// Silently ignored when neither part exists.
		if(bp != null) bp.setItemCarrying(objectWielding);
	}

	public void setObjectWielding(final String objectWielding) {
		// An unknown name only logs a warning and leaves the current wielded object in place.
		final WorldObject ob = WorldObject.spawnByName(objectWielding);
		if(ob != null) setObjectWielding(ob);
		else getWorld().getLogger().warning(String.format("String '%s' not recognised as object", objectWielding));
	}

	public float getStrength() {
		return strength;
	}

	public void setStrength(final float strength) {
		this.strength = strength;
	}

	public void setBodyparts(final List<Bodypart> bodyparts) {
		this.bodyparts = bodyparts;
	}

	public List<Bodypart> getBodyparts() {
		return bodyparts;
	}

	public Stomach getStomach() {
		return stomach;
	}

	public void addSkill(final Skill.SkillType type, final float mod) {
		final Skill s = getSkill(type);
		s.setModifier(mod);
	}

	public Set<Skill> getSkills() {
		// Lazily creates the set on first use, so this never returns null.
		return skills == null ? skills = new ArraySet<>() : skills;
	}

	public void setSkills(final Set<Skill> skills) {
		this.skills = skills;
	}

	public double getMoodVal() {
		// Starts at 50 and adds each mood's modifier.
		int def = 50;
		for(final Mood m: this.getMoods()) {
			def += m.getModifier();
		}
		return def;
	}

	public List<Mood> getMoods() {
		// Lazily created, like the skill set.
		return moods == null ? moods = new ArrayList<>() : moods;
	}

	public WorldObject getLastDamager() {
		return lastDamager;
	}

	public void setLastDamager(final WorldObject lastDamager) {
		this.lastDamager = lastDamager;
	}

	/**
	 * Utility method so you don't have to do setSleeping(true)
	 */
	public void sleep() {
		this.setSleeping(true);
	}

	/**
	 * Returns whether the entity is asleep
	 */
	public boolean isSleeping() {
		return sleeping;
	}

	public void setSleeping(final boolean sleeping) {
		// Any call with false posts the wake-up message, even when already awake or for a
		// non-player entity.
		if(!sleeping) InfoScreen.addMessage("you wake up");
		this.sleeping = sleeping;
	}

	@Override
	public void onInteract(final Interact interact) {
		// Let the AI build a profile of the entity that interacted with this one
		if(interact.getFrom() instanceof Entity) {
			final Entity entity = (Entity)interact.getFrom();
			ai.getProfileFrom(entity);
		}
	}

	public void onReact(final Interact i) {
		// Only interactions this entity can see or hear are processed
		if(ai == null || !ai.canSee(i.getWhere()) && !ai.canHear(i.getWhere(), 15)) return;
		// Only the interaction's target builds a profile of the actor; every observer records an
		// observation and re-evaluates its relations.
		if(i.getTarget().getInstanceId() == this.getInstanceId()) onInteract(i);
		final Observation observation = Observation.fromInteract(i);
		ai.getObservations().add(observation);
		ai.updateRelations();
	}

	public double getRelation(final Faction faction) {
		// Unknown factions start neutral at 0.5.
		return relations.getOrDefault(faction, 0.5);
	}

	public void setRelation(final Faction faction, final double relation) {
		relations.put(faction, relation);
	}

	public void hate(final Faction faction, final double factor) {
		double relation = getRelation(faction);
		// The drop grows as the relation worsens, and is at least 0.1 × factor. From 0.5 with
		// factor 0.2 the relation becomes 0.5 − 0.5 × 0.2 = 0.4; results are clamped to [0, 1].
		relation -= Math.max(0.1, 1D - relation) * factor;
		setRelation(faction, Math.min(1D, Math.max(0D, relation)));
	}

	public void love(final Faction faction, final double factor) {
		double relation = getRelation(faction);
		// The gain is at most 0.1 × factor and shrinks as the relation nears 0. From 0.5 with
		// factor 1 it becomes 0.6, and a relation of exactly 0 can never rise through love.
		relation += Math.min(0.1, relation) * factor;
		setRelation(faction, Math.min(1D, Math.max(0D, relation)));
	}

	public void setSpecies(final Species spec) {
		species = spec;
		// The species type sets colour and symbol, overriding any faction colour set earlier.
		color = spec.getType().getColor();
		symbol = spec.getType().getSymbol();
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(final Gender gender) {
		this.gender = gender;
	}

	public float getHearing() {
		return hearing;
	}

	public void setHearing(final float hearing) {
		this.hearing = hearing;
	}

	public float getFocus() {
		return focus;
	}

	public void setFocus(final float focus) {
		this.focus = focus;
	}

	public float getPerception() {
		return perception;
	}

	public void setPerception(final float perception) {
		this.perception = perception;
	}
}
