/*
 * Moves a particle once per rendered frame: onFrame runs calculate with a timescale of 1, reports
 * a solid tile and an entity at the new cell to any callback, then removes the particle once it
 * leaves the scrolled view plus a margin for its widest frame. calculate damps and clamps like
 * TickedParticle, but adds wind only when weatherInfluenced is set, flags removal below z 0 or
 * when idle, and stops horizontal moves into tiles. render draws the symbol or cycles through
 * frames.
 */
package nl.pelvovik.oddfolk.game.world.particles;

import asciiPanel.AsciiPanel;

import java.awt.Color;

import javax.vecmath.Vector3d;

import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.Weather;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

/**
 * This particle is updated every frame rather than every tick and
 * reports what it hits to its callback, if it has one. It is removed once it leaves the view.
 */
public class UntickedParticle extends WorldObject implements IParticle {

    /**
     * removed is only a flag read through isRemoved. colliding is only returned by its getter,
     * while onFrame reports hits whenever a callback is set.
     */
    protected boolean removed, colliding, removedOnIdle, weatherInfluenced;
    protected Vector3d momentum;
    protected double friction, gravity;

    protected Callback callback;
    /**
     * Holds the constructor's Location itself, not a copy, so calculate's teleport moves the
     * caller's object; DamageParticle passes a clone.
     */
    protected Location location;

    protected String[] frames;
    /**
     * curFrame is the index of the next frame to draw; render wraps it to 0 once it reaches
     * frames.length.
     */
    protected int curFrame;

    public UntickedParticle(Location location) {
        this(location, 0f, 0f);
    }

    public UntickedParticle(Location location, double gravity, double friction) {
        this(location, gravity, friction, new Vector3d(0f, 0f, 0f));
    }

    public UntickedParticle(Location location, double gravity, double friction, Vector3d momentum) {
        super(location);
        this.location = location;
        this.gravity = gravity;
        this.friction = friction;
        this.momentum = momentum;

        setOpaque(false);
        setSolid(false);
    }

    @Override
    public void remove() {
        this.removed = true;
    }

    @Override
    public void setCallback(Callback c) {
        this.callback = c;
    }

    @Override
    public boolean isRemoved() {
        return removed;
    }

    @Override
    public Vector3d getMomentum() {
        return momentum;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public double getGravity() {
        return gravity;
    }

    @Override
    public double getFriction() {
        return friction;
    }

    @Override
    public void calculate(double timescale) {
        float x = location.getX();
        float y = location.getY();
        float z = location.getZ();

        World world = location.getWorld();

        // disappear under ground
        if (z < 0)
            remove();

        // Unlike TickedParticle, the wind push is not scaled by hardness.
        if (weatherInfluenced) {
            Weather w = world.getWeather();
            double[] d = Tools.lengthdir(w.getWindLevelAt((int) x, (int) y), w.getWindDirectionAt((int) x, (int) y));
            momentum.x += d[0] * 0.01d;
            momentum.y += d[1] * 0.01d;
        }

        // With friction 0.0001, as for water drops, the horizontal drift barely decays between
        // frames.
        momentum.x -= momentum.x * friction;
        momentum.y -= momentum.y * friction;
        momentum.z -= momentum.z * friction;
        momentum.z -= gravity;

        if (momentum.x > 0)
            momentum.x = Math.min(MAX_MOMENTUM, momentum.x);
        else momentum.x = Math.max(-MAX_MOMENTUM, momentum.x);
        if (momentum.y > 0)
            momentum.y = Math.min(MAX_MOMENTUM, momentum.y);
        else momentum.y = Math.max(-MAX_MOMENTUM, momentum.y);
        if (momentum.z > 0)
            momentum.z = Math.min(MAX_MOMENTUM, momentum.z);
        else momentum.z = Math.max(-MAX_MOMENTUM, momentum.z);

        // Checked after clamping and before moving. With gravity above 0.001 and friction between
        // 0 and 1, z momentum that has turned negative stays at or below -gravity, so such a
        // particle never idles.
        if (removedOnIdle && Math.abs(momentum.x) <= 0.001d && Math.abs(momentum.y) <= 0.001d && Math.abs(momentum.z) <= 0.001d)
            remove();

        // Any tile at the target cell, solid or not, blocks that axis; each axis is checked on its
        // own so the particle can slide along the other, and y is tested at the updated x. A
        // particle already inside a tile moves freely, and z is never blocked.
        boolean inTile = world.getTile(x, y, z) != null;
        if (inTile || world.getTile((float) (x + momentum.x), y, z) == null) x += momentum.x;
        if (inTile || world.getTile(x, (float) (y + momentum.y), z) == null) y += momentum.y;
        z += momentum.z;
        location.teleport(x, y, z);
    }

    @Override
    public Color getColor() {
        return color;
    }

    @Override
    public void render(AsciiPanel terminal, int x, int y) {
        String s;

        // No frames falls back to the symbol and one frame is always drawn; with 3 frames,
        // successive calls draw 0, 1, 2, 0. The wrap check also covers a shorter array given to
        // setFrames.
        if (frames == null || frames.length == 0) {
            s = String.valueOf(symbol);
        } else if (frames.length == 1) {
            s = frames[0];
        } else {
            if (curFrame >= frames.length)
                 curFrame = 0;
            s = frames[curFrame++];
        }
        terminal.write(s, x, y, color, terminal.getBackgroundColorAt(x, y));
    }

    @Override
    public void onFrame() {
        // The timescale is fixed at 1, so the step is per frame, not per tick.
        calculate(1d);

        // A solid tile and an entity in the cell it moved into are reported, tile first.
        if (callback != null) {
            Tile t = location.getWorld().getTile(location.getX(), location.getY(), location.getZ());
            Entity e = location.getWorld().getEntity(location.getX(), location.getY(), location.getZ());
            // Both calls still run when the tile callback removes the particle, because remove
            // only sets a flag.
            if (t != null && t.isSolid()) callback.onCollision(t);
            if (e != null) callback.onCollision(e);
        }

        GameScreen screen = GameScreen.getInstance();

        // delete particles out of bounds
        int maxFrameWidth = 1;
        // The horizontal margin is the longest frame's length, or 2 without frames; frames {"ab",
        // "abcd"} widen each side by 4, while empty strings leave it at 1. Vertical bounds get no
        // margin.
        if (frames == null || frames.length == 0) {
            maxFrameWidth = 2;
        } else {
            for (String s : frames)
                if (maxFrameWidth < s.length())
                    maxFrameWidth = s.length();
        }
        int xbound1 = screen.getScrollX() - maxFrameWidth;
        int xbound2 = screen.getScrollX() + screen.getViewWidth() + maxFrameWidth;
        int ybound1 = screen.getScrollY();
        int ybound2 = screen.getScrollY() + screen.getViewHeight();
        // The bounds are inclusive, so a particle exactly at scrollX + viewWidth + margin stays.
        if (location.getX() < xbound1 || location.getX() > xbound2 || location.getY() < ybound1 || location.getY() > ybound2) {
            remove();
        }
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

    public boolean isColliding() {
        return colliding;
    }

    public void setColliding(boolean colliding) {
        this.colliding = colliding;
    }

    /**
     * The vector is kept by reference, and calculate mutates the caller's object in place.
     */
    public void setMomentum(Vector3d momentum) {
        this.momentum = momentum;
    }

    public void setFriction(double friction) {
        this.friction = friction;
    }

    public void setGravity(double gravity) {
        this.gravity = gravity;
    }

    public void setFrames(String[] frames) {
        this.frames = frames;
    }

    public String[] getFrames() {
        return frames;
    }
}
