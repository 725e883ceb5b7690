/*
 * Shows a hit as a floating label: the bodypart's name, or the entity's if bodypart is null,
 * followed by the rounded damage in red. The public constructor starts it at a copy of the
 * entity's location with no gravity and friction 0.1, then sets a momentum from half the damage
 * along the given direction, so bigger hits drift farther. Each frame runs only UntickedParticle's
 * calculate, which slows it until it is flagged as idle.
 */
package nl.pelvovik.oddfolk.game.world.particles;

import asciiPanel.AsciiPanel;

import java.awt.Color;

import javax.vecmath.Vector3d;

import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.entities.Bodypart;
import nl.pelvovik.oddfolk.game.world.entities.Entity;

/**
 * This particle displays a floating damage number next to the name
 * of the hit entity or bodypart, drifting away in the given direction.
 */
public class DamageParticle extends UntickedParticle {

    protected final Bodypart bodypart;
    protected final Entity entity;
    protected final double damage;

    public DamageParticle(Entity entity, Bodypart bodypart, float direction, double damage) {
        // The clone gives the particle its own Location, which calculate teleports each frame,
        // instead of sharing the entity's object.
        this(entity.getLocation().clone(), entity, bodypart, damage, 0d, 0.1d);
        // Tools.lengthdir receives half the damage and the direction; damage 10 asks for a length
        // of 5, while calculate clamps each axis to plus or minus 2 on the first frame.
        double[] d = Tools.lengthdir(damage * 0.5, direction);
        setMomentum(new Vector3d(d[0], d[1], 0f));
    }

    private DamageParticle(Location location, Entity entity, Bodypart bodypart, double damage, double gravity, double friction) {
        super(location, gravity, friction, new Vector3d(0f, 0f, 0f));
        this.bodypart = bodypart;
        // With zero gravity and friction 0.1, momentum loses a tenth each frame; a start of 2 on
        // an axis falls under 0.001 after about 73 frames, and the particle is then flagged.
        this.removedOnIdle = true;
        this.damage = damage;
        this.entity = entity;
    }

    @Override
    public void render(AsciiPanel t, int x, int y) {
        String name = bodypart == null ? entity.getName() : bodypart.getName();
        t.write(name, x, y, null, t.getBackgroundColorAt(x, y));
        // Example: damage 4.6 rounds to 5 and draws "-5" one column after the name ends, keeping
        // the cell's background.
        t.write(String.format("-%d", (int) Math.round(damage)), x + name.length() + 1, y, Color.red, t.getBackgroundColorAt(x, y));
    }

    @Override
    public void onFrame() {
        // This replaces the parent's onFrame with the physics step alone, so no collisions are
        // reported and leaving the view does not remove it; it goes when idle or below z 0.
        calculate(1);
    }

    @Override
    public void setMomentum(Vector3d momentum) {
        this.momentum = momentum;
    }

    @Override
    public void setFriction(double friction) {
        this.friction = friction;
    }

    @Override
    public void setGravity(double gravity) {
        this.gravity = gravity;
    }

    @Override
    public boolean isRemovedOnIdle() {
        return removedOnIdle;
    }

    @Override
    public void setRemovedOnIdle(boolean removedOnIdle) {
        this.removedOnIdle = removedOnIdle;
    }

    @Override
    public String[] getFrames() {
        return frames;
    }

    @Override
    public void setFrames(String[] frames) {
        this.frames = frames;
    }
}
