package nl.pelvovik.oddfolk.game.screens;

import java.awt.Color;

/**
 * A line of text with the colour it is drawn in; a null colour means the panel's default.
 */
public class Message {

    private String text;
    private Color color;

    public Message(String text) {
        this(text, null);
    }

    public Message(String text, Color color) {
        this.text = text;
        this.color = color;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }
}
