/*
 * Holds a length-limited text for an object; setText replaces it and writeText appends to it, both
 * cutting the result to maximumLength characters.
 */
package nl.pelvovik.oddfolk.game.world.attributes.builtin;

import nl.pelvovik.oddfolk.game.world.WorldObject;

public class AttributeWritable extends Attribute {

  private static final short DEFAULT_MAXIMUM_LENGTH = 60;

  private int     maximumLength;
  private boolean editable = false;
  private String  text;

  public AttributeWritable(int maximumLength, Object value) {
    name = "Text";
    // Set before setText so that the initial value is already truncated.
    this.maximumLength = maximumLength;
    setText(value);
  }

  public AttributeWritable() {
    this(DEFAULT_MAXIMUM_LENGTH, "");
  }

  public void writeText(Object text) {
    // Example: with limit 5 and text "abc", writing "defg" yields "abcdefg", which is cut to
    // "abcde".
    StringBuilder sb = new StringBuilder(this.text);
    sb.append(text);
    if (sb.length() > this.maximumLength) sb.setLength(this.maximumLength);
    this.text = sb.toString();
  }

  public void setText(Object text) {
    // Any object is accepted; a null value becomes the text "null".
    String contents = String.valueOf(text);
    if (contents.length() > this.maximumLength) contents = contents.substring(0,
                                                                              this.maximumLength);
    this.text = contents;
  }

  public int getMaximumLength() {
    return maximumLength;
  }

  public void setMaximumLength(int maximumLength) {
    // Lowering the limit does not shorten text already stored.
    this.maximumLength = maximumLength;
  }

  public boolean isEditable() {
    return editable;
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public String getText() {
    return text;
  }

  @Override
  public void onRemove(WorldObject object) {
    super.onRemove(object);
  }
}
