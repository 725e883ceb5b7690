package nl.pelvovik.oddfolk.game.world.entities;

public class Mood {

	public MoodType getMoodType() {
		return this.moodType;
	}
	
	public enum MoodType {
		/**
		 * A positive modifier is good and a negative one is bad. Each expiry is computed in int
		 * before being stored as a long. The largest, 604800000 * 2 = 1209600000, stays below
		 * Integer.MAX_VALUE.
		 */
		SATISFIED_LABOUR(20, "satisfied with work", 86400000),
		SEX_SATISFIED(15, "sexually satisfied", 86400000 * 3),
		SEX_DEPRIVED(-10, "sexually deprived", 86400000 * 3),
		SATISFIED(17, "satisfied", 86400000),
		TIRED(-5, "tired", 7200000),
		VERY_TIRED(-10, "very tired", 14400000),
		EXHAUSTED(-15, "exhausted", 21600000),
		WELL_RESTED(20, "well rested", 14400000),
		SLIGHT_PAIN(-5, "in a bit of pain", 300000),
		PAIN(-10, "in moderate pain", 600000),
		HEAVY_PAIN(-20, "in heavy pain", 1800000),
		EXTREME_PAIN(-30, "in extreme pain", 21600000),
		HAPPY(10, "spontaneously happy", 604800000),
		DEPRESSED(-10, "depressed", 604800000),
		SEVERELY_DEPRESSED(-15, "severely depressed", 604800000),
		SUICIDAL(-25, "suicidal", 604800000),
		TRAUMA(-25, "traumatised", 604800000 * 2),
		PARCHED(-5, "parched throat", 1800000),
		THIRSTY(-15, "thirsty", 1800000),
		VERY_THIRSTY(-20, "very thirsty", 1800000),
		DEHYDRATED(-25, "dehydrated", 1800000),
		HYDRATED(15, "hydrated", 1800000),
		OVER_HYDRATED(-15, "over hydrated", 1800000),
		SLIGHTLY_HUNGRY(-5, "slightly hungry", 1800000),
		HUNGRY(-10, "hungry", 1800000),
		VERY_HUNGRY(-15, "very hungry", 1800000),
		STARVING(-25, "starving", 1800000),
		SATED(10, "appetite sated", 1800000),
		FULL(-10, "full", 1800000),
		COMFORTABLE(5, "comfortable", 600000),
		COLD(-5, "cold", 600000),
		FREEZING(-15, "freezing", 600000),
		UNCOMFORTABLE_COLD(-5, "cold", 600000),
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
		 * Returns a new Mood each time, so setters on the result never touch the enum constant.
		 */
		public Mood get() {
			return new Mood(this);
		}
		
	}
	
	private int modifier;
	private String description;
	private long expiry;
	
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
		// Moods built from raw values have no type, so getMoodType returns null for them.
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

	/**
	 * Setters return this so calls can be chained.
	 */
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
		// Shown as the description followed by the modifier, for example "tired (-5)".
		return this.description + " (" + this.modifier + ")";
	}
	
}
