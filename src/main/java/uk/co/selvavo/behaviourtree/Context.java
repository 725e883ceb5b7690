package uk.co.selvavo.behaviourtree;

import java.io.Serializable;

/**
 * Interface for context objects which can be used to pass state to parts of the behavior tree.
 */
public interface Context extends Serializable {
}
