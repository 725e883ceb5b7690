/*
 * Base attribute holding a target object, name, description, display color, optional expiry and
 * lazily created meta and menu-entry collections. onTick removes it once world time passes its
 * expiry, and the no-argument onRemove detaches it from the target before calling the per-target
 * hook that subclasses override.
 */
package nl.pelvovik.oddfolk.game.world.attributes.builtin;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import nl.pelvovik.lpf.events.LPFEventHandler;
import nl.pelvovik.oddfolk.game.events.AttributeApplyEffectEvent;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.attributes.IAttribute;

import org.jetbrains.annotations.NotNull;

public class Attribute implements Serializable, IAttribute {

  protected WorldObject target;
  protected String      name, description = "";
  private Map<String, Object> meta;
  /**
   * Numbered from a static counter shared by all subclasses, so each new instance gets the next
   * value; toString shows it.
   */
  protected final int instanceId;
  private static int instanceIdCounter;
  protected Callback callback;
  protected List<MenuEntry> entries;
  protected Color           color       = Color.yellow;
  /**
   * -1, never, unless an attribute sets its own expiry.
   */
  protected long            expiryDate = -1;

  public Attribute() {
    this.instanceId = instanceIdCounter++;
    name = null;
  }

  public Map<String, Object> getMeta() {
    // Created on first access; LinkedHashMap keeps keys in insertion order.
    return meta == null ? (meta = new LinkedHashMap<>()) : meta;
  }

  public WorldObject getTarget() {
    return target;
  }

  public void setTarget(WorldObject target) {
    this.target = target;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public void applyEffect(@NotNull WorldObject object) {
    // With no callback, neither the event nor any action happens.
    if (callback == null) return;
    AttributeApplyEffectEvent e = new AttributeApplyEffectEvent(this, object);
    // The event is dispatched before the callback runs.
    LPFEventHandler.getLPFEventHandler().handleEvent(e);
    this.callback.apply();
  }

  public void onTick(long timePassed) {
    // -1 means no expiry. Example: an expiry of 500 is removed on the first tick where world time
    // is 501 or more.
    if (this.expiryDate != -1 && this.expiryDate < GameScreen.getWorld().getTime()) onRemove();
  }

  @Override
  public List<MenuEntry> getEntries() {
    // Created on first access and returned live, so callers add entries to it directly.
    return entries == null ? (entries = new ArrayList<>()) : entries;
  }

  @Override
  public String toString() {
    return String.format("%s,name=%s,instanceId=%s",
                         this.getClass().getSimpleName(),
                         this.getName(),
                         this.instanceId);
  }

  public Callback getCallback() {
    return this.callback;
  }

  public void setCallback(Callback callback) {
    this.callback = callback;
  }

  public void onRemove() {
    // With no target, nothing is detached and the per-target hook is skipped.
    if (this.target == null) return;
    this.target.getAttributes().remove(this);
    this.onRemove(this.target);
  }

  public void onRemove(WorldObject target) {
    // default does nothing
  }

  public Color getColor() {
    return color;
  }

  public void setColor(Color color) {
    this.color = color;
  }

  public long getExpiryDate() {
    return expiryDate;
  }

  public void setExpiryDate(long expiryDate) {
    this.expiryDate = expiryDate;
  }
}
