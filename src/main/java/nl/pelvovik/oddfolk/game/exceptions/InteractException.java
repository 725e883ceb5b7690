/*
 * Checked GameException subtype for interaction errors, carrying only a message.
 */
package nl.pelvovik.oddfolk.game.exceptions;

public class InteractException extends GameException {

    public InteractException(String message) {
        super(message);
    }
}
