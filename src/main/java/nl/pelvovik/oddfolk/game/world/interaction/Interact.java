/*
 * Carries out one action by a world object on another and describes it. An Interact holds the kind
 * of action, its value, the actor and the place, which is the actor's location if none is given.
 * interact() records the target, builds the observation message and fires an InteractEvent that
 * can cancel everything. If not cancelled, it applies the effect chosen by the type, then lets the
 * target and every entity in the world react. Extra parameters such as a body part travel in the
 * data map, which Observation shares.
 */
package nl.pelvovik.oddfolk.game.world.interaction;

import java.awt.Color;
import java.util.LinkedHashMap;
import java.util.Map;

import nl.pelvovik.lpf.events.LPFEventHandler;
import nl.pelvovik.oddfolk.game.events.InteractEvent;
import nl.pelvovik.oddfolk.game.events.ItemUseEvent;
import nl.pelvovik.oddfolk.game.exceptions.InteractException;
import nl.pelvovik.oddfolk.game.screens.AttackScreen;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.Message;
import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.entities.Bodypart;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.entities.EntityProjectile;
import nl.pelvovik.oddfolk.game.world.entities.ai.AIEntity;
import nl.pelvovik.oddfolk.game.world.entities.ai.Job;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class Interact {
	protected final Type              type;
	/**
	 * Named parameters in insertion order; the code here reads "message", "part", "precise" and
	 * "type".
	 */
	protected final Map<String, Object> data;
	protected final Object            value;
	protected final WorldObject       from;
	protected final Location          where;

	/**
	 * Set only by interact(), so it is null before the first call.
	 */
	protected WorldObject target;

	public interface Callback {
		void run();
	}

	/**
	 * getVerb supplies the default verb in observe() messages.
	 */
	public enum Type {
		ATTACK("attack", "attacked"),
		KILL("kill", "killed"), HEAL("heal", "healed"),
		USE_ITEM("use", "used"), USE_ITEM_ON("apply", "applied"),
		TALK("talk", "talked with"),
		FORNICATE("mate", "mated with"),
		OTHER("interact", "interacted with");

		private String name;
		private String verb;

		Type(String name, String verb) {
			this.name = name;
			this.verb = verb;
		}

		public String getName() {
			return name;
		}

		public String getVerb() {
			return verb;
		}
	}

	public Interact(Type type, Object value, WorldObject from, Location where) {
		this.type = type;
		this.value = value;
		this.from = from;
		// Falling back to the actor's location means from must not be null when where is null.
		this.where = where == null ? from.getLocation() : where;
		data = new LinkedHashMap<>();
	}

	public void interact(WorldObject o) throws InteractException {
		target = o;
		// The message is built before the event fires, so handlers already see it, and it names
		// the target set just above.
		data.put("message", observe());
		InteractEvent event = new InteractEvent(this);
		LPFEventHandler.getLPFEventHandler().handleEvent(event);

		// A cancelled interaction has no effect and skips onInteract and the world's reactions.
		if (event.isCancelled()) return;

		switch (type) {
			case FORNICATE: {
				if (!(value instanceof Integer))
					throw new InteractException(String.format("Interact type FORNICATE expects a value of Integer, got %s",
					value));
				// The Integer value is only checked here; mate receives the actor alone.
				o.mate(from);
				break;
			}
			case HEAL: {
				if (!(value instanceof Integer))
					throw new InteractException(String.format("Interact type HEAL expects a value of Integer, got %s",
					value));
				if (o instanceof Entity) ((Entity) o).heal((int) value, (Bodypart) getData("part"));
				else if (o instanceof Tile) {
					Tile t = ((Tile) o);
					// Tiles and items recover value hundredths of condition: a value of 20 adds
					// 0.2. Other kinds of object are left unchanged.
					t.setCondition(t.getCondition() + (int) value * 0.01f);
				} else if (o instanceof Item) {
					Item i = (Item) o;
					i.setCondition(i.getCondition() + (int) value * 0.01f);
				}
				break;
			}
			case ATTACK: {
				if (!(value instanceof Integer))
					throw new InteractException(String.format("Interact type ATTACK expects a value of Integer, got %s",
					value));
				if (o instanceof Entity) {
					Entity e = (Entity) o;
					// An attacked non-player entity turns on an attacking entity and raises by 5
					// the urgency of its first job described as "attacking", or of its current job
					// if there is none.
					if (from instanceof Entity && !(e instanceof EntityPlayer)) {
						e.getAi().setTarget(from);
						Job j = e.getAi().getJobs().stream().filter(job -> job.getDescription().contains("attacking")).findFirst().orElse(e.getAi().getJob());
						if (j != null)
							j.modUrgency(5f);
					}
					e.damage((int) value, (Bodypart) getData("part"), from);
				}
				else if (o instanceof Tile) {
					Tile t = ((Tile) o);
					// Harder tiles take less damage: value 10 on hardness 0.5 removes 10 × (0.1 −
					// 0.05) = 0.5, and hardness 1 removes nothing.
					t.setCondition(t.getCondition() - (int) value * (.1f - t.getHardness() * .1f));
					// A worn-out tile is removed from the world at where, the interaction's place.
					if (t.getCondition() <= 0.d) where.getWorld().setTile(where, null);
				} else if (o instanceof Item) {
					Item i = (Item) o;
					// Items lose twice as much as tiles for the same value and hardness.
					i.setCondition(i.getCondition() - (int) value * (0.2f - i.getHardness() * 0.2f));
				}
				break;
			}
			case USE_ITEM: {
				if (!(o instanceof Item))
					throw new InteractException(String.format("Interact type USE_ITEM expects an item, got %s", o));
				Item i = (Item) o;
				WorldObject target;
				// A WorldObject value names who the item is used on; otherwise the actor uses it
				// on itself. This local hides the target field.
				if (value instanceof WorldObject) target = (WorldObject) value;
				else target = from;

				ItemUseEvent e = new ItemUseEvent(target, i);
				LPFEventHandler.getLPFEventHandler().handleEvent(e);
				// A cancelled use skips the item but still reaches onInteract and the reactions
				// below.
				if (e.isCancelled()) break;
				if ((boolean) data.getOrDefault("precise", false)){
					// In precise mode, a player facing an entity at where, on the target's layer,
					// first picks a body part on an AttackScreen. useOn then runs from select(),
					// after interact() has already returned.
					Entity en = where.getWorld().getEntity(where.clone().setZ(target.getZ()));
					if (en != null && target instanceof EntityPlayer) {
						GameScreen.getInstance().setInScreen(new AttackScreen(2, 2, 50, 30, en){
							@Override
							public void select() {
								// Stores the chosen part so that effects reading "part" aim at it.
								Interact.this.data.put("part", getList().get((getSlot())));
								onClose();
								i.useOn(target, Flag.EventType.USE, Interact.this);
							}
						});
					} else {
						i.useOn(target, Flag.EventType.USE, this);
					}
				} else {
					i.useOn(target, Flag.EventType.USE, this);
				}
				break;
			}
			case OTHER: {
				// OTHER runs the supplied callback; KILL, TALK and USE_ITEM_ON have no case and
				// only trigger the reactions below.
				if (!(value instanceof Callback))
					throw new InteractException(String.format("Interact type OTHER expects value of Callback, got %s",
					value));
				((Callback) value).run();
			}
		}
		o.onInteract(this);
		where.getWorld().getEntities().forEach(e -> e.onReact(this));
	}

	public Message getObservation() {
		return (Message) data.get("message");
	}

	/**
	 * Builds the sentence the player reads, with every name taken from the player's AI. It returns
	 * null when the actor is not an entity or cannot see an entity target.
	 */
	public Message observe() {
		if (!(from instanceof Entity)) return null;
		Entity object = (Entity) from;
		WorldObject other = target;
		Bodypart b = (Bodypart) getData("part");

		AIEntity ai = GameScreen.getPlayer().getAi();
		String actorName = ai.getNameFrom(object);
		String withItem = "";
		String verb = type.getVerb();
		WorldObject wielding = object.getObjectWielding();

		// The else belongs to the inner if, so "penetrated" is used only for an attack by a
		// projectile that wields nothing. With a wielded object, a "type" entry overrides the
		// category verb, and tools with hardness of at least 0.9 slash.
		if (type == Type.ATTACK) if (wielding != null) {
			if (getData("type") != null) verb = String.valueOf(getData("type"));
			else if (wielding instanceof Item) {
				switch (wielding.getCategory()) {
					case STORAGE: verb = "ram"; break;
					case TOOLS: verb = (wielding.getHardness() >= 0.9f) ? "slash" : "hit"; break;
					case WEAPONS: verb = "slam"; break;
					case FOOD: verb = "hit"; break;
				}
			}
			withItem = " with " + ai.getNameFrom(wielding);
		} else if (object instanceof EntityProjectile) verb = "penetrated";

		if (other instanceof Entity) {
			Entity e = (Entity) other;

			boolean see = object.getAi().canSee(e);
			if (see) {
				// For the player, the part follows the name directly as "r " plus the part and the
				// line is tinted; other targets get "'s " plus the part.
				String name = ai.getNameFrom(e);
				if (e instanceof EntityProjectile) {
					EntityProjectile projectile = (EntityProjectile) e;
					Item origin = projectile.getOrigin();
					// A projectile target replaces the verb with who shot its origin item.
					verb = "shot by " + ai.getNameFrom(origin);
					return new Message(String.format("%s %s %s%s%s", actorName, verb, name,
							b != null ? "'s " + b.getName() : "", withItem));
				} else
					return new Message(String.format("%s %s %s%s%s", actorName, verb, name,
							b != null ? (e instanceof EntityPlayer ? "r " + b.getName() : "'s " + b.getName()) : "", withItem),
							e instanceof EntityPlayer ? new Color(199, 126, 122) : null);
			} else return null;
		} else {
			// Non-entities are named with the extra true flag, and items swap the verb by
			// category; a weapon reads as "pull the trigger of" in look mode.
			String name = ai.getNameFrom(other, true);

			if (other instanceof Item) switch (other.getCategory()) {
				case STORAGE: verb = "open"; break;
				case WEAPONS:
					if (GameScreen.getInstance().isLook()) verb = "pull the trigger of";
					else verb = "ready";
					break;
				case FOOD: verb = "eat"; break;
			}

			return new Message(String.format("%s %s %s%s", actorName, verb, name, withItem));
		}
	}

	public Type getType() {
		return type;
	}

	public void addData(String key, Object data) {
		this.data.put(key, data);
	}

	public void removeData(String key) {
		data.remove(key);
	}

	public Object getData(String key) {
		return data.get(key);
	}

	public Object getValue() {
		return value;
	}

	public Location getWhere() {
		return where;
	}

	public WorldObject getFrom() {
		return from;
	}

	public WorldObject getTarget() {
		return target;
	}
}
