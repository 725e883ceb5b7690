/*
 * Keeps an Interact for later retelling. It takes the type, place, value and target, but holds the
 * actor only as its instance id. When a message is requested it looks the actor up again in the
 * world at where, so any entity's AI can name both sides.
 */
package nl.pelvovik.oddfolk.game.world.interaction;

import java.util.Map;

import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.Message;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.entities.Entity;

public class Observation {
	private final Interact.Type       type;
	private final int                 from;
	private final Location            where;
	private final WorldObject         target;
	/**
	 * The same map object as the Interact's, not a copy, so later addData or removeData calls on
	 * that Interact show up here.
	 */
	private final Map<String, Object> data;
	private final Object              value;

	private Observation(Interact interact) {
		this.type = interact.type;
		// Only the id is kept, so the Observation holds no reference to the actor object.
		this.from = interact.from.getInstanceId();
		this.where = interact.where;
		this.data = interact.data;
		this.value = interact.value;
		this.target = interact.target;
	}

	public static Observation fromInteract(Interact interact) {
		return new Observation(interact);
	}

	public Message getMessage() {
		// Defaults to the player's point of view.
		return getMessage(GameScreen.getPlayer());
	}

	public Message getMessage(Entity perspective) {
		// The %target and %from placeholders in the stored text are replaced with the names the
		// perspective entity's AI gives.
		Entity from = where.getWorld().getEntity(Integer.valueOf(this.from));
		String fromLabel = perspective.getAi().getNameFrom(from);
		String targetLabel = perspective.getAi().getNameFrom(target);
		Message m = (Message) data.get("message");
		// An interaction its source could not see has no message.
		if (m == null) return null;
		// A new Message for each perspective, so the stored one keeps its placeholders.
		return new Message(m.getText()
				.replace("%target", targetLabel)
				.replace("%from", fromLabel), m.getColor());
	}

	public Interact.Type getType() {
		return type;
	}

	public int getFrom() {
		return from;
	}

	public Location getWhere() {
		return where;
	}

	public Map<String, Object> getData() {
		return data;
	}

	public Object getValue() {
		return value;
	}

	public WorldObject getTarget() {
		return target;
	}
}
