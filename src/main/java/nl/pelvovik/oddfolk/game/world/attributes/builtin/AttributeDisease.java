/*
 * Named attribute with an expiry and a required callback: inherited applyEffect runs the callback,
 * and inherited onTick removes it after world time passes the expiry.
 */
package nl.pelvovik.oddfolk.game.world.attributes.builtin;

import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.attributes.IAttribute;

import org.jetbrains.annotations.NotNull;

public class AttributeDisease extends Attribute {

  public AttributeDisease(@NotNull String name, @NotNull String description, long expiry, @NotNull IAttribute.Callback callback) {
    this.expiryDate = expiry;
    this.name = name;
    this.description = description;
    this.callback = callback;
  }

  @Override
  public void onRemove(WorldObject object) {
  }
}
