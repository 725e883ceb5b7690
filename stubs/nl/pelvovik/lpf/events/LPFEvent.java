/*
 * Stand-in for the maker's lpf framework, which no package registry serves: the base class of
 * every event handed to LPFEventHandler. Written for this project from its callers.
 */
package nl.pelvovik.lpf.events;

public abstract class LPFEvent {
}
