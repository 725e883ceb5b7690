/*
 * Stand-in for the maker's lpf framework, which no package registry serves: an event that a
 * listener may cancel. Written for this project from its callers.
 */
package nl.pelvovik.lpf.events;

public interface Cancellable {

    boolean isCancelled();

    void setCancelled(boolean cancelled);
}
