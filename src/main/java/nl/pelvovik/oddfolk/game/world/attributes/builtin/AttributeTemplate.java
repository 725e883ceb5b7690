/*
 * Minimal attribute with an empty name and description; its removal hook defers to the no-op base
 * hook.
 */
package nl.pelvovik.oddfolk.game.world.attributes.builtin;

import nl.pelvovik.oddfolk.game.world.WorldObject;

public class AttributeTemplate extends Attribute {

  public AttributeTemplate() {
    name = "";
    description = "";
  }

  @Override
  public void onRemove(WorldObject object) {
    super.onRemove(object);
  }
}
