package nl.pelvovik.oddfolk.game.world.items;

import nl.pelvovik.oddfolk.game.world.items.impl.Item;

/**
 * Holds items either by object or by id, within limits on total volume, total weight and item
 * count.
 */
public interface Container {
  public void removeItem(Item item); // Remove item from this container

  public void removeItem(String itemId); // Remove an item by its id from this container

  public void setMaxVolume(float maxVolume);

  public float getMaxVolume();

  public void setMaxWeight(float maxWeight);

  public float getMaxWeight();

  public boolean addItem(Item item); // Add an item to this container

  public boolean addItem(String itemId); // Add an item to this container by its id

  public int getMaxQuantity(); // Get the maximum quantity of items this container can store

  public void setMaxQuantity(int maxQuantity); // Set the maximum quantity of items this container can store
}
