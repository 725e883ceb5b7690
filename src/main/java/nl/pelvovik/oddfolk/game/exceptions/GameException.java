/*
 * Checked base exception for game errors, carrying only a message.
 */
package nl.pelvovik.oddfolk.game.exceptions;

public class GameException extends Exception {

    public GameException(String message) {
        super(message);
    }
}
