/*
 * Forms the base for world items. The constructor sets default weight, volume, hardness, condition
 * and an ordered meta map, and subclass constructors then overwrite these. useOn dispatches an
 * event to the item's flags that handle it. remove detaches the item from its container and from
 * any tile it lies on, and setContainer calls remove before recording the new container. clone
 * rebuilds an item through its public no-argument constructor.
 */
package nl.pelvovik.oddfolk.game.world.items.impl;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.InfoScreen;
import nl.pelvovik.oddfolk.game.screens.InspectScreen;
import nl.pelvovik.oddfolk.game.screens.menu.Menu;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;
import nl.pelvovik.oddfolk.game.utilities.Time;
import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.interaction.Interact;
import nl.pelvovik.oddfolk.game.world.items.Container;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class Item extends WorldObject {
  /**
   * Kept out of serialization by transient.
   */
  private transient Container container;
  protected List<String> materials;

  @Override
  /**
   * Description format: (IN ORDER)
   * Symbol <br>class name <br>name <br>instance id <br>weight, volume <br>condition <br>flags <br>
   */
  public String getDetailedDesc() {
    return String.format("%s,%s,name=%s,instanceId=%s,weight=%s,volume=%s,condition=%s,flags=%s", symbol, getClass().getSimpleName(), name, id, weight, volume, condition, Arrays.toString(getFlags().toArray()));
  }

  public Item(World world) {
    super(world);
    weight = 1f;
    volume = 1f;
    hardness = 0.5f;
    condition = 1.0d;
    meta = new LinkedHashMap<>();
  }

  public Item() {
    this(GameScreen.getWorld());
  }

  /**
   * With two or more matching flags, a selection menu opens; picking an entry runs that flag's
   * handler and closes the menu. With one flag, its handler runs at once, and with none, nothing
   * runs. The world ticks in every case, and when the menu opens, that tick happens before the
   * player has chosen.
   */
  final public void useOn(WorldObject target, Flag.EventType type, Interact interact) {
    List<Flag> useFlags = getFlags(type);
    // Only the flags that handle this event type count.
    if (useFlags.size() > 1) {
      InspectScreen selectScreen = new InspectScreen(2, 2, 50, 30, this);
      List<MenuEntry> entries = new ArrayList<>();
      // Labels read like "edible (instant)" when the flag's completion time is 0, and otherwise
      // show the time from Time.dateDiff.
      useFlags.forEach(f -> entries.add(new MenuEntry(String.format("%s (%s)", f.name().toLowerCase(), f.getCompletionTime() == 0 ? "instant" :  Time.dateDiff(f.getCompletionTime())), Color.white, e -> {
        f.getOnEvent().on(target, type, interact, this);
        selectScreen.onClose();
      })));
      selectScreen.setMenu(new Menu(entries.toArray(new MenuEntry[0])));
      GameScreen.getInstance().setInScreen(selectScreen);
    } else if (useFlags.size() == 1) {
      useFlags.get(0).getOnEvent().on(target, type, interact, this);
    }
    GameScreen.getWorld().onTick();
  }

  public List<Flag> getFlags(Flag.EventType type) {
    return getFlags().stream().filter(f -> f.hasEvent(type)).collect(Collectors.toList());
  }

  public void remove() {
    if (this.container != null) {
      this.container.removeItem(this);
    }
    // An item lying on a tile leaves that tile too.
    final World world = getLocation().getWorld();
    // A location without a world has no tile to clear.
    final Tile tile = world == null ? null : world.getTile(getLocation());
    if (tile != null) tile.removeItemLayingOn(this);
    this.blink = 1.5f;
    this.blinkColor = Color.yellow;
  }

  public List<String> getMaterials() {
    // Creates the list on the first call, so callers never get null.
    return materials == null ? materials = new ArrayList<>() : materials;
  }

  public Container getContainer() {
    return container;
  }

  /**
   * remove runs first and takes the item out of its old container and tile; this method only
   * records the reference.
   */
  public void setContainer(Container container) {
    this.remove();
    this.container = container;
  }

  @Override
  public void mate(WorldObject from) {
    InfoScreen.addMessage("you can't fuck an item, you mong");
  }

  @Override
  public Item clone() {
    try {
      // Needs a public no-argument constructor. Any reflection failure falls back to the
      // superclass clone below, and null is returned if that also fails.
      Item newItem = this.getClass().getConstructor().newInstance();
      newItem.setAttributes(new CopyOnWriteArrayList<>(this.getAttributes()));
      newItem.setContainer(this.container);
      newItem.setCondition(this.condition);
      // The copy's meta becomes a HashMap rather than the insertion-ordered LinkedHashMap the
      // constructor creates.
      newItem.setMeta(new HashMap<>(this.meta));
      newItem.setWeight(this.weight);
      return newItem;
    } catch (Exception e) {
      e.printStackTrace();
      try {
        return (Item) super.clone();
      } catch (CloneNotSupportedException e1) {
        e1.printStackTrace();
        return null;
      }
    }
  }
}
