/*
 * Defines the kinds of spoken lines, each with a menu label, an identifier and a list of
 * phrasings. The shared constants start with empty lists that the static block fills.
 * EntityMessage.generateMessage indexes these lists by mood, so each list must run from the least
 * friendly phrasing to the friendliest.
 */
package nl.pelvovik.oddfolk.game.world.entities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageType {

	/**
	 * The list must be mutable because the static block adds the phrasings to it.
	 */
	public static final MessageType GREETING = new MessageType("hello", "greeting", new ArrayList<>());
	public static final MessageType FAREWELL = new MessageType("goodbye", "farewell", new ArrayList<>());
	public static final MessageType AGREE = new MessageType("I agree", "agree", new ArrayList<>());
	public static final MessageType REQUEST_OBSERVATIONS = new MessageType("ask about affairs", "request_observations", new ArrayList<>());
	public static final MessageType REQUEST_NAME = new MessageType("ask about name", "request_name", new ArrayList<>());
	public static final MessageType DISAGREE = new MessageType("I disagree", "disagree", new ArrayList<>());
	
	static {
		GREETING.messages.addAll(Arrays.asList(new String[] {
			"What do you want?",
			"What?",
			"Mm-hmm?",
			"Hi.",
			"Hello!",
			"Hi there!",
		}));
		FAREWELL.messages.addAll(Arrays.asList(new String[] {
			"Leave me alone.",
			"Mm-hmm.",
			"Bye.",
			"Goodbye!",
			"See you around!",
		}));
		AGREE.messages.addAll(Arrays.asList(new String[] {
			"Mm-hmm.",
			"I guess so.",
			"Sure, probably.",
			"I agree.",
			"Yeah, indeed.",
			"Yeah!",
			"Yes, indeed!",
		}));
		DISAGREE.messages.addAll(Arrays.asList(new String[] {
			"Definitely not.",
			"I suppose not.",
			"I guess not.",
			"I disagree.",
			"No, I don't think so.",
			"Nuh-uh.",
		}));
		REQUEST_OBSERVATIONS.messages.addAll(Arrays.asList(new String[] {
			"Has anything interesting happened recently?",
			"Can you tell me about your recent affairs?",
			"What's been going on with you?",
			"What's up with you?",
		}));
		REQUEST_NAME.messages.addAll(Arrays.asList(new String[] {
			"Could you tell me your name?",
			"What's your name?",
			"Your name is...?",
			"Your name.",
		}));
	}
	
	private String name;
	private String identifier;
	/**
	 * Held by reference and returned as is by getMessages, so a caller's changes alter the shared
	 * constant's list.
	 */
	private List<String> messages;

	public MessageType(String name, String identifier, List<String> messages) {
		this.name = name;
		this.identifier = identifier;
		this.messages = messages;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @return the messages
	 */
	public List<String> getMessages() {
		return messages;
	}
	
}
