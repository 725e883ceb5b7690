/*
 * Represents a sound or message with a type, an origin, text and a range, and delivers it to
 * nearby entities. Playing it walks every entity in the world of the given location. Each entity
 * within the range in whole grid cells hears it when its computed loudness is above zero. The
 * static play builds a sound and plays it from its origin at once.
 */
package nl.pelvovik.oddfolk.game.world;

import nl.pelvovik.oddfolk.game.world.entities.Entity;

/**
 * nl.pelvovik.oddfolk.game.world.Sound is used for sound and text(like boom, or wandering sounds), it has no UI
 */

public class Sound {

    private Type type;
    private WorldObject origin;
    private String content;
    private float distance;

    public enum Type {
        MESSAGE,
        OTHER
    }

    public Sound(Type type, WorldObject origin, String content, float distance) {
        this.type = type;
        this.origin = origin;
        this.content = content;
        this.distance = distance;
    }

    public static void play(Type type, WorldObject origin, String content, float distance) {
        new Sound(type, origin, content, distance).play();
    }

    public Type getType() {
        return type;
    }

    public float getDistance() {
        return distance;
    }

    public void play() {
        // Plays from the origin's current location, so the origin must be set and placed in a
        // world.
        play(origin.getLocation());
    }

    public void play(Entity on) {
        play(on.getLocation());
    }

    public void play(Location at) {
        // The listeners come from the world of the target location, not from the origin's world.
        for (Entity e : at.getWorld().getEntities()) {
            // The range is inclusive and measured in whole cells: with range 45, an entity exactly
            // 45 cells away still hears it.
            if (e.getLocation().distanceGrid(at) <= distance) {
                // Full hearing is 1 and deafness 0: e.g. hearing 0.8 and AI loudness 0.7 give 0.5.
                // Only positive results are heard.
                double loudness = e.getAi().loudness((int) at.getX(), (int) at.getY(), (int) distance) - (1f - e.getHearing());
                if (loudness > 0d)
                    e.hear(this, loudness);
            }
        }
    }

    public WorldObject getOrigin() {
        return origin;
    }

    public void setOrigin(WorldObject origin) {
        this.origin = origin;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
