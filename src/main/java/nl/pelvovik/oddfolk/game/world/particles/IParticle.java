package nl.pelvovik.oddfolk.game.world.particles;

import asciiPanel.AsciiPanel;

import javax.vecmath.Vector3d;

import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.WorldObject;

public interface IParticle {

    /**
     * A callback method that will run when a particle hits
     * an object (tile or entity).
     */
    interface Callback {

        void onCollision(WorldObject object);

    }

    // maximum number of particles
    int MAX_PARTICLES = 200;

    // maximum momentum a particle can have in one direction.
    short MAX_MOMENTUM = 2;

    // sets the callback attached to this particle
    // callback methods will be ran when this particle hits an entity or tile
    void setCallback(Callback c);

    void remove();

    float getTemperature();

    boolean isRemoved();

    Vector3d getMomentum();

    Location getLocation();

    double getGravity();

    double getFriction();

    void calculate(double timeScale);

    void render(AsciiPanel t, int x, int y);

    boolean isWeatherInfluenced();
    boolean isRemovedOnIdle();

}
