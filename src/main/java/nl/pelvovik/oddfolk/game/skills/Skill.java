/*
 * Pairs a fixed SkillType, which supplies the lowercase name and the description, with a float
 * modifier that starts at 0 unless given and can be changed later.
 */
package nl.pelvovik.oddfolk.game.skills;

public class Skill {

    private float modifier;
    private SkillType type;

    public Skill(SkillType type) {
        this(type, 0.0f);
    }

    public Skill(SkillType type, float modifier) {
        this.modifier = modifier;
        this.type = type;
    }

    public SkillType getType() {
        return type;
    }

    public String getName() {
        // Capitalizes only the first letter: "speech" shows as "Speech", and WEAPONS shows as
        // "Melee" because the text comes from the constant's name string. An empty name would
        // throw, and no constant has one.
        return type.getName().substring(0, 1).toUpperCase() + type.getName().substring(1);
    }

    public String getDescription() {
        return type.getDescription();
    }
    
    public float getModifier() {
        return modifier;
    }
    
    public void setModifier(float modifier) {
        this.modifier = modifier;
    }

    /**
     * Each constant carries a lowercase display name and a player-facing description, both fixed.
     */
    public enum SkillType {

        SPEECH("speech", "You know how to talk to people, and they are more likely to help you or listen to you."),
        AGILITY("agility", "You gain more stamina, allowing you to run for longer periods of time."),
        ENDURANCE("endurance", "You're tough-skinned. Attacks on you will deal less damage."),
        READING("reading", "You can read! This allows you to gain knowledge through books."),
        WEAPONS("melee", "You know how to use melee weapons."),
        UNARMED("unarmed", "You know how to use your fists."),
        HEALING("healing", "You heal more quickly."),
        PERCEPTION("perception", "You have a greater eye for detail. You notice things more quickly."),
        THROWING("throwing", "You can throw objects further."),
        FIREARMS("firearms", "You're good with firearm");

        private final String name, description;

        SkillType(String name, String description) {
            this.name = name;
            this.description = description;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

    }

}
