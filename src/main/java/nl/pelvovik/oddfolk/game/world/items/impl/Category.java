/*
 * Lists item categories, each with a display name returned by toString and a color.
 */
package nl.pelvovik.oddfolk.game.world.items.impl;

import java.awt.Color;
import java.util.Arrays;

public enum Category {
  MISC("Miscellaneous", Color.GRAY),
  TOOLS("Tools", Color.WHITE),
  WEAPONS("Weapons", Color.YELLOW),
  CLOTHING("Clothing", Color.BLUE),
  FOOD("Food", Color.GREEN),
  AMMUNITION("Ammunition", Color.CYAN),
  SEEDS("Seeds", Color.PINK),
  STORAGE("Storage", Color.ORANGE);
  private final String name;
  private final Color color;

  Category(String name, Color color) {
    this.name = name;
    this.color = color;
  }

  /**
   * Looks up a category by constant name first, then by display name, both ignoring case, and
   * falls back to MISC. For example, "seeds" and "Miscellaneous" both match, while "junk" gives
   * MISC. The argument must not be null.
   */
  public static Category fromString(String category) {
    Category cat = Arrays.stream(Category.values()).filter(c -> category.equalsIgnoreCase(c.name())).findFirst().orElse(null);
    if (cat == null) {
      cat = Arrays.stream(Category.values()).filter(c -> category.equalsIgnoreCase(c.name)).findFirst().orElse(MISC);
    }
    return cat;
  }

  @Override
  public String toString() {
    return name;
  }

  public Color getColor() {
    return color;
  }
}
