package nl.pelvovik.oddfolk.game.world.entities;

import nl.pelvovik.oddfolk.Main;

public class EntityMessage {
	
	private final MessageType type;
	private StringBuilder builder;
	
	public static EntityMessage generateMessage(MessageType t, Entity me, Entity other) {
		EntityMessage m = new EntityMessage(t);
		
		// The mood value scales onto the list and the random part adds at most one step, so lists
		// run from unfriendly to friendly. With mood 50 and six greetings, floor(3.0 + r) is 3,
		// giving "Hi.". The index is kept within the list, so a mood of 100 or more gives the
		// friendliest message and a mood below 0 the unfriendliest.
		String s = t.getMessages().get(Math.max(0, Math.min(t.getMessages().size() - 1, (int) Math.floor(((me.getMoodVal() * 0.01f) * t.getMessages().size()) + Main.R.nextFloat()))));
		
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
