/*
 * Moves a particle once per game tick. calculate adds wind weakened by hardness, applies friction
 * then gravity, clamps each momentum axis to plus or minus MAX_MOMENTUM and moves the location by
 * momentum times the timescale. onTick derives the timescale from the tick length and, when
 * collision is on, hands a solid tile or an entity at the particle's cell to the callback. The
 * constructor clones the location, so moving the particle never moves the caller's Location
 * object.
 */
package nl.pelvovik.oddfolk.game.world.particles;

import asciiPanel.AsciiPanel;

import java.awt.Color;

import javax.vecmath.Vector3d;

import nl.pelvovik.oddfolk.game.Settings;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.Weather;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

/**
 * This particle is updated every tick and, when collision is enabled,
 * reports hits on solid tiles and entities to its callback.
 */
public class TickedParticle extends WorldObject implements IParticle {

    /**
     * calculate reads neither flag; both are only stored and returned by their accessors.
     */
    private boolean weatherInfluenced, removedOnIdle;
    /**
     * remove() only sets removed; nothing here takes the particle out of the world. collision
     * gates both callback calls in onTick.
     */
    protected boolean removed, collision;

    /**
     * Changed in place by calculate, so a vector handed to the constructor or to setMomentum is
     * mutated too.
     */
    protected Vector3d momentum;

    protected double gravity, friction;

    /**
     * onTick calls this with no null check, so it has to be set before collision is enabled.
     */
    protected Callback callback;

    public TickedParticle(Location location) {
        this(location, 0d, 0d);
    }

    public TickedParticle(Location location, double gravity, double friction) {
        this(location, gravity, friction, new Vector3d(0f, 0f, 0f));
    }

    public TickedParticle(Location location, double gravity, double friction, Vector3d momentum) {
        super(location.clone());
        this.gravity = gravity;
        this.friction = friction;
        this.momentum = momentum;

        // Hardness 0.5 halves the wind push in calculate: (1 - 0.5) * 0.01 gives 0.005 per unit of
        // wind component.
        hardness = 0.5f;
    }

    public void remove() {
        removed = true;
    }

    @Override
    public void onTick(long timePassed) {
        // The position is read before calculate moves the particle, so collisions are tested at
        // the cell it held when the tick began, not the one it moved into.
        float x = location.getX();
        float y = location.getY();
        float z = location.getZ();

        // Dividing by the "time_passed" setting makes a tick of exactly that length a timescale of
        // 1; the cast expects the setting to hold a Long.
        calculate((double) timePassed / (long) Settings.get("time_passed"));

        Tile t = location.getWorld().getTile(x, y, z);
        Entity e = location.getWorld().getEntity(x, y, z);
        // A solid tile and an entity in the same cell both fire, tile first; a tile that is not
        // solid is ignored.
        if (collision && t != null && t.isSolid())
            callback.onCollision(t);
        if (collision && e != null)
            callback.onCollision(e);
    }

    @Override
    public void calculate(double timescale) {
        float x = location.getX();
        float y = location.getY();
        float z = location.getZ();

        World world = location.getWorld();

        // remove() only flags the particle; the rest of calculate still runs and moves it this
        // time.
        if (location.outOfBounds())
            remove();

        // wind impact
        Weather w = world.getWeather();
        // Wind is sampled at the integer-truncated cell and is added whatever weatherInfluenced
        // holds; a hardness of 1 cancels it completely.
        double[] d = Tools.lengthdir(w.getWindLevelAt((int)x, (int)y), w.getWindDirectionAt((int)x, (int)y));
        momentum.x += d[0] * (1f - hardness) * 0.01d;
        momentum.y += d[1] * (1f - hardness) * 0.01d;

        // Each axis loses that fraction of itself: friction 0.1 turns a momentum of 1.0 into 0.9.
        // Gravity is subtracted after friction, so it is not damped on the tick it is added.
        momentum.x -= momentum.x * friction;
        momentum.y -= momentum.y * friction;
        momentum.z -= momentum.z * friction;
        momentum.z -= gravity;

        // Each axis is clamped on its own to [-2, 2], so the horizontal speed can reach about 2.83
        // along a diagonal.
        if (momentum.x > 0)
            momentum.x = Math.min(MAX_MOMENTUM, momentum.x);
        else momentum.x = Math.max(-MAX_MOMENTUM, momentum.x);
        if (momentum.y > 0)
            momentum.y = Math.min(MAX_MOMENTUM, momentum.y);
        else momentum.y = Math.max(-MAX_MOMENTUM, momentum.y);
        if (momentum.z > 0)
            momentum.z = Math.min(MAX_MOMENTUM, momentum.z);
        else momentum.z = Math.max(-MAX_MOMENTUM, momentum.z);

        // The step scales with the time passed: a tick twice as long moves twice as far.
        x += momentum.x * timescale;
        y += momentum.y * timescale;
        z += momentum.z * timescale;
        location.teleport(x, y, z);
    }

    @Override
    public void render(AsciiPanel terminal, int x, int y) {

    }

    @Override
    public boolean isWeatherInfluenced() {
        return weatherInfluenced;
    }

    public void setWeatherInfluenced(boolean weatherInfluenced) {
        this.weatherInfluenced = weatherInfluenced;
    }

    @Override
    public boolean isRemovedOnIdle() {
        return removedOnIdle;
    }

    public void setRemovedOnIdle(boolean removedOnIdle) {
        this.removedOnIdle = removedOnIdle;
    }

    @Override
    public Color getColor() {
        return color;
    }

    public Vector3d getMomentum() {
        return momentum;
    }

    /**
     * The vector is kept by reference, and later calculate calls mutate the caller's object.
     */
    public void setMomentum(Vector3d momentum) {
        this.momentum = momentum;
    }

    public double getGravity() {
        return gravity;
    }

    public void setGravity(double gravity) {
        this.gravity = gravity;
    }

    public double getFriction() {
        return friction;
    }

    public void setFriction(double friction) {
        this.friction = friction;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Sets the callback invoked when this particle
     * bumps into a tile or entity.
     * @param callback callback
     */
    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean isRemoved() {
        return removed;
    }

    public boolean hasCollision() {
        return collision;
    }

    public void setCollision(boolean collision) {
        this.collision = collision;
    }
}
