/*
 * Contract for an effect attached to a world object. It carries a name, description and meta,
 * supplies menu entries, advances on ticks, applies itself to an object, reacts to removal, and
 * holds an optional callback to run.
 */
package nl.pelvovik.oddfolk.game.world.attributes;

import java.util.List;

import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;
import nl.pelvovik.oddfolk.game.world.Meta;
import nl.pelvovik.oddfolk.game.world.WorldObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface IAttribute extends Meta {

  List<? extends MenuEntry> getEntries();

  Callback getCallback();

  void onRemove(@Nullable WorldObject target);

  void setCallback(@Nullable Callback callback);

  String getName();

  void onTick(long timePassed);

  void setName(String name);

  String getDescription();

  void applyEffect(@NotNull WorldObject object);

  void setDescription(String description);

  /**
   * Action that Attribute.applyEffect runs after it dispatches the apply event.
   */
  interface Callback {
    void apply();
  }
}
