package nl.pelvovik.oddfolk.game.world.entities;

import nl.pelvovik.oddfolk.Main;

public class EntityMessage {
	
	private final MessageType type;
	private StringBuilder builder;
	
	public static EntityMessage generateMessage(MessageType t, Entity me, Entity other) {
		EntityMessage m = new EntityMessage(t);
		
		// The mood value scales onto the list and the random part adds at most one step, so lists
		// run from unfriendly to friendly. With mood 50 and six greetings, floor(3.0 + r) is 3,
		// giving "Hi.".
		String s = t.getMessages().get((int) Math.floor(((me.getMoodVal() * 0.01f) * t.getMessages().size()) + Main.R.nextFloat()));
		
		// The %observation placeholder is also filled with the other entity's name.
		s = s.replace("%me", me.getName()).replace("%other", other.getName()).replace("%observation", other.getName());
		
		m.builder.append(s);
		
		return m;
	}
	
	public EntityMessage(MessageType type) {
		this.type = type;
		this.builder = new StringBuilder();
	}
	
	public String getMessage() {
		return builder.toString();
	}

	/**
	 * @return the builder
	 */
	public StringBuilder getBuilder() {
		return builder;
	}

	/**
	 * @return the type
	 */
	public MessageType getType() {
		return type;
	}
	
}
