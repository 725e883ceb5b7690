/*
 * Stand-in for the maker's lpf framework, which no package registry serves: a logger named after
 * its owner that hands every line on to java.util.logging. Written for this project from its
 * callers.
 */
package nl.pelvovik.lpf.logging;

import java.util.logging.Logger;

public class LPFLogger {

    private final Logger logger;

    private LPFLogger(String name) {
        logger = Logger.getLogger(name);
    }

    /** A String owner is the name itself; any other owner is named by its class. */
    public static LPFLogger getLogger(Object owner) {
        return new LPFLogger(owner instanceof String ? (String) owner : owner.getClass().getName());
    }

    public Logger getLogger() {
        return logger;
    }

    public void info(String message) {
        logger.info(message);
    }

    public void warning(String message) {
        logger.warning(message);
    }

    public void severe(String message) {
        logger.severe(message);
    }
}
