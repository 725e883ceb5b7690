package nl.pelvovik.oddfolk.game.world.attributes.builtin;

import java.util.Arrays;

import nl.pelvovik.oddfolk.game.world.Inventory;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class AttributeStorage extends Attribute {

  public AttributeStorage(String name, float weight, float volume, int quantity) {
    description = "This item has room for storage";
    // The inventory must be in meta before setName, which writes through to it.
    getMeta().put("inventory", new Inventory(name, volume, weight, quantity));
    setName(name);
  }

  public Inventory getInventory() {
    return getMeta(Inventory.class, "inventory");
  }

  /**
   * The name is read from the inventory, so renaming the inventory renames the attribute.
   */
  public String getName() {
    return getInventory().getName();
  }

  public void setName(String name) {
    getInventory().setName(name);
    this.name = name;
  }

  @Override
  public void onRemove(WorldObject object) {
    Location l = object.getLocation();
    World w = object.getWorld();
    // With no location the items are not placed anywhere; only a warning is logged.
    if (l == null) {
      w.getLogger()
       .warning(String.format("%s has null for a location! AttributeStorage's items have been banished into nullity.",
                              object));
      return;
    }
    // Steps a copy of the location down one level at a time, so the object stays where it is,
    // until a tile is found. Starting at z = 2, it tries 2, 1, 0 and lastly -1.
    l = l.clone();
    Tile t;
    // Move down until a tile is found to drop the items on
    for (t = w.getTile(object.getLocation()); t == null && l.getZ() >= 0; t = l.getWorld()
                                                                             .getTile(l))
      l.add(0,
            0,
            -1);
    // All stored items are put on the found tile in one call.
    if (t != null) t.setItemLayingOn(getInventory().getItems()
                                                   .toArray(Item[]::new));
    else w.getLogger().warning(String.format("Items %s have been banished into nullity due to having no place to spawn!",
                                             getInventory().getItems()));
  }

  @Override
  public String toString() {
    return name + Arrays.toString(getInventory().getItems()
                                                .toArray());
  }
}
