/*
 * Represents one influence on an entity's mood: a signed modifier, a description and an expiry.
 * Predefined kinds live in MoodType, whose get() builds a fresh Mood from the type's values. The
 * other constructor builds a one-off mood with no type. Setters return the Mood so changes can be
 * chained.
 */
package nl.pelvovik.oddfolk.game.world.entities;

import nl.pelvovik.oddfolk.game.utilities.Time;

public class Mood {

	public MoodType getMoodType() {
		return this.moodType;
	}
	
	/**
	 * Expiry values are built from Time constants. For example, TIRED lasts two hours and TRAUMA
	 * lasts two weeks.
	 */
	public enum MoodType {
		/**
		 * A positive modifier is good and a negative one is bad.
		 */
		SATISFIED_LABOUR(20, "satisfied with work", Time.DAY),
		SEX_SATISFIED(15, "sexually satisfied", Time.DAY * 3),
		SEX_DEPRIVED(-10, "sexually deprived", Time.DAY * 3),
		SATISFIED(17, "satisfied", Time.DAY),
		TIRED(-5, "tired", Time.HOUR * 2),
		VERY_TIRED(-10, "very tired", Time.HOUR * 4),
		EXHAUSTED(-15, "exhausted", Time.HOUR * 6),
		WELL_RESTED(20, "well rested", Time.HOUR * 4),
		SLIGHT_PAIN(-5, "in a bit of pain", Time.MINUTE * 5),
		PAIN(-10, "in moderate pain", Time.MINUTE * 10),
		HEAVY_PAIN(-20, "in heavy pain", Time.HALF_HOUR),
		EXTREME_PAIN(-30, "in extreme pain", Time.HOUR * 6),
		HAPPY(10, "spontaneously happy", Time.WEEK),
		DEPRESSED(-10, "depressed", Time.WEEK),
		SEVERELY_DEPRESSED(-15, "severely depressed", Time.WEEK),
		SUICIDAL(-25, "suicidal", Time.WEEK),
		TRAUMA(-25, "traumatised", Time.WEEK * 2),
		PARCHED(-5, "parched throat", Time.HALF_HOUR),
		THIRSTY(-15, "thirsty", Time.HALF_HOUR),
		VERY_THIRSTY(-20, "very thirsty", Time.HALF_HOUR),
		DEHYDRATED(-25, "dehydrated", Time.HALF_HOUR),
		HYDRATED(15, "hydrated", Time.HALF_HOUR),
		OVER_HYDRATED(-15, "over hydrated", Time.HALF_HOUR),
		SLIGHTLY_HUNGRY(-5, "slightly hungry", Time.HALF_HOUR),
		HUNGRY(-10, "hungry", Time.HALF_HOUR),
		VERY_HUNGRY(-15, "very hungry", Time.HALF_HOUR),
		STARVING(-25, "starving", Time.HALF_HOUR),
		SATED(10, "appetite sated", Time.HALF_HOUR),
		FULL(-10, "full", Time.HALF_HOUR),
		COMFORTABLE(5, "comfortable", Time.MINUTE * 10),
		COLD(-5, "cold", Time.MINUTE * 10),
		FREEZING(-15, "freezing", Time.MINUTE * 10),
		UNCOMFORTABLE_COLD(-5, "cold", Time.MINUTE * 10),
		;
		
		private int modifier;
		private String description;
		private long expiry;
		
		private MoodType(int modifier, String description, long expiry) {
			this.modifier = modifier;
			this.description = description;
			this.expiry = expiry;
		}
		
		/**
		 * Returns a new instance on each call, so changing its modifier or description affects
		 * neither the type nor other moods.
		 */
		public Mood get() {
			return new Mood(this);
		}
		
	}
	
	private int modifier;
	private String description;
	private long expiry;
	
	/**
	 * Null for moods built from raw values, so callers of getMoodType must handle null.
	 */
	private final MoodType moodType;
	
	/**
	 * Creates a temporary mood
	 * @param modifier
	 * @param description
	 * @param expiry
	 */
	public Mood(int modifier, String description, long expiry) {
		this.modifier = modifier;
		this.description = description;
		this.expiry = expiry;
		this.moodType = null;
	}
	
	/**
	 * Creates a mood from the given mood type
	 * @param moodType
	 */
	public Mood(MoodType moodType) {
		this.modifier = moodType.modifier;
		this.description = moodType.description;
		this.expiry = moodType.expiry;
		this.moodType = moodType;
	}

	public int getModifier() {
		return modifier;
	}

	public Mood setModifier(int modifier) {
		this.modifier = modifier;
		return this;
	}

	public String getDescription() {
		return description;
	}

	public Mood setDescription(String description) {
		this.description = description;
		return this;
	}

	/**
	 * Expiry has no setter and stays as given at construction.
	 */
	public long getExpiry() {
		return expiry;
	}
	
	public static Mood getMood(int modifier, String description, long expiry) {
		return new Mood(modifier, description, expiry);
	}
	
	public static Mood getMood(MoodType type) {
		return new Mood(type);
	}
	
	@Override
	public String toString() {
		// A TIRED mood, for example, prints as "tired (-5)".
		return this.description + " (" + this.modifier + ")";
	}
	
}
