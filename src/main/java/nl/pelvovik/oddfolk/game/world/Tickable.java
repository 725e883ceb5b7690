package nl.pelvovik.oddfolk.game.world;

/**
 * nl.pelvovik.oddfolk.game.world.Tickable interface is used by classes that react to a tick
 */

public interface Tickable {
    /**
     * Receives the time value passed with each tick. The ticking state is kept through setTicking.
     */
    void onTick(long time);
    boolean isTicking();
    void setTicking(boolean ticking);
}
