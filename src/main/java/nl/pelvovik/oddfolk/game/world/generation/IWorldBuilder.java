package nl.pelvovik.oddfolk.game.world.generation;

import nl.pelvovik.oddfolk.game.world.World;

/**
 * Builds a World either at once through build() or through generate(). During generate(), progress
 * can be read from getPercentageDone() and getMessage().
 */
public interface IWorldBuilder {

    /**
     * Creates a new world
     */
    World build();

    /**
     * Generates the world and calls the callback after its done
     *
     * @param callback to call when the generation is done
     */
    void generate(Callback callback);

    /**
     * Gets the percentage done for generating the world
     *
     * @return an int
     */
    int getPercentageDone();

    /**
     * Sets the time that a world should have
     *
     * @param time time for the world
     */
    void setTime(long time);

    /**
     * Sets the seed for the world
     *
     * @param seed seed for the world
     */
    void setSeed(long seed);

    /**
     * Sets the scale for the world
     *
     * @param scale scale for the world
     */
    void setScale(float scale);

    /**
     * Gets the time set for the world
     *
     * @return a long
     */
    long getTime();

    /**
     * Gets the seed set for the world
     *
     * @return a long
     */
    long getSeed();

    /**
     * Gets the scale set for the world
     *
     * @return a float
     */
    float getScale();

    /**
     * Gets the current message being worked on
     *
     * @return a String
     */
    String getMessage();

    /**
     * Receives the finished World from generate(Callback), which returns nothing itself.
     */
    interface Callback{

        /**
         * Gets called when the generation of the world is finished
         *
         * @param world the generated world
         */
        void done(World world);

    }

}
