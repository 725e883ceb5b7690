/*
 * Tints a world object by blending its original color toward a covering color in proportion to an
 * amount, which evaporation reduces.
 */
package nl.pelvovik.oddfolk.game.world.attributes.builtin;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.world.WorldObject;

import org.jetbrains.annotations.NotNull;

public class AttributeCovered extends Attribute {

  private       double amount;
  private final Color  original;
  private       Color  color;

  public AttributeCovered(String description, double amount, Color color, Color original) {
    this.original = original;
    this.name = "covered";
    this.description = description;
    // Only the constructor clamps amount to 0..1; setAmount and evaporate store whatever value
    // results.
    this.amount = Math.min(1, Math.max(0, amount));
    this.color = color;
  }

  public String getValue() {
    return description;
  }

  @Override
  public void applyEffect(@NotNull WorldObject object) {
    // Does not call super, so no apply event or callback runs here.
    object.setColor(GameScreen.blend(original,
                                     color,
                                     amount));
  }

  @Override
  public void onRemove(WorldObject object) {
  }

  public double getAmount() {
    return amount;
  }

  public void setAmount(double amount) {
    this.amount = amount;
  }

  public Color getOriginal() {
    return original;
  }

  public void evaporate(float temperature) {
    // Hotter temperatures evaporate faster: 500 removes 0.5 of the amount per call.
    this.amount -= temperature * .001f;
  }
}
