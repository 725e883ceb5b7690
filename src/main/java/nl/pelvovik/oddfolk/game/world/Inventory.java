/*
 * Holds items up to three limits: a slot count, a total volume and a total weight. addItem checks
 * slots, then volume, then weight. When a check fails, it opens a dialog that lets the player drop
 * or hold the item instead, and returns false. Items live in a copy-on-write list, so loops over
 * it can remove entries and never see the change mid-loop. Each inventory takes the next id from a
 * counter shared by all instances.
 */
package nl.pelvovik.oddfolk.game.world;

import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.dialogs.DialogScreen;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;
import nl.pelvovik.oddfolk.game.world.items.Container;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

/**
 * nl.pelvovik.oddfolk.game.world.Inventory deals with wearing and carrying items
 */

public class Inventory implements Serializable, Container {

    /**
     * Copy-on-write: every add or remove copies the list, and iterators work on a snapshot.
     */
    private final List<Item> items;
    private Set<Item> allowed;
    private Set<Item> disallowed;
    private float maxWeight, maxVolume;
    /**
     * -1 turns off the slot limit in addItem; volume and weight have no such value.
     */
    private int maxQuantity;
    private final int id;
    private String name;
    /**
     * Shared by every instance and incremented once per construction, so ids count up from 0 in
     * creation order.
     */
    private static int idCounter;

    public Inventory(String name, float maxWeight, float maxVolume, int maxQuantity) {
        id = idCounter++;
        this.maxQuantity = maxQuantity;
        this.maxWeight = maxWeight;
        this.maxVolume = maxVolume;
        this.name = name;
        items = new CopyOnWriteArrayList<>();
    }

    /**
     * @return the maxWeight
     */
    @Override
    public float getMaxWeight() {
        return maxWeight;
    }

    /**
     * @param maxWeight the maxWeight to set
     */
    @Override
    public void setMaxWeight(float maxWeight) {
        this.maxWeight = maxWeight;
    }

    /**
     * @return the maxVolume
     */
    @Override
    public float getMaxVolume() {
        return maxVolume;
    }

    /**
     * @param maxVolume the maxVolume to set
     */
    @Override
    public void setMaxVolume(float maxVolume) {
        this.maxVolume = maxVolume;
    }

    @Override
    public void removeItem(Item item) {
        items.remove(item);
    }

    public Set<Item> getAllowed() {
        // Created on first access, so this never returns null; setting null makes the next call
        // create a fresh empty set.
        return allowed == null ? (allowed = new CopyOnWriteArraySet<>()) : allowed;
    }

    public void setAllowed(CopyOnWriteArraySet<Item> allowed) {
        this.allowed = allowed;
    }

    public Set<Item> getDisallowed() {
        return disallowed == null ? (disallowed = new CopyOnWriteArraySet<>()) : disallowed;
    }

    public void setDisallowed(CopyOnWriteArraySet<Item> disallowed) {
        this.disallowed = disallowed;
    }

    public int getId() {
        return id;
    }

    /**
     * This is the number of stored entries, returned as a float so it compares directly against
     * the limit.
     */
    public float getQuantityFilled() {
        return items.size();
    }

    @SuppressWarnings("Duplicates")
    public float getVolumeFilled() {
        float v = 0f;
        for (Item i : items)
            v += i.getVolume();
        return v;
    }

    public float getWeightFilled() {
        float w = 0f;
        for (Item i : items)
            w += i.getWeight();
        return w;
    }
    
    @Override
    public boolean addItem(Item item) {
        // With maxQuantity 10 and 10 items, the item is refused; with -1, this check is skipped.
        if ((getQuantityFilled() >= maxQuantity) && (maxQuantity != -1)) {
            failureAction(String.format("%s could't be added, no slots left", item.getName()), item);
            return false;
        }
        // The item must fit in the space left. With maxVolume 5, 4.5 filled and an item of 1, only
        // 0.5 is left and the item is refused. An item exactly filling the gap is accepted.
        if(maxVolume - getVolumeFilled() < item.getVolume()) {
            failureAction(String.format("%s too large (%sm3), %sm3 of space left", item.getDetailedDesc(), item.getVolume(), maxVolume - getVolumeFilled()), item);
            return false;
        }
        if (maxWeight - getWeightFilled() < item.getWeight()) {
            failureAction(String.format("%s too heavy (%skg), %skg left", item.getName(), item.getWeight(), maxWeight - getWeightFilled()), item);
            return false;
        }

        // Reached only after all three checks pass. A refused item stays where it was until the
        // player picks a dialog entry.
        item.remove();
        item.setContainer(this);
        items.add(item);
        return true;
    }

    /**
     * Drop and Hold both call remove() on the item first. Drop then puts it at the player's
     * location, Hold puts it in the player's hands, and Cancel just closes the dialog.
     */
    public void failureAction(String text, Item item) {
        DialogScreen screen = new DialogScreen("NO ROOM IN INVENTORY", text);
        screen.getMenu().addEntries(
                new MenuEntry("Drop", null, e -> {
                    item.remove();
                    GameScreen.getPlayer().drop(item, GameScreen.getPlayer().getLocation());
                }),
                new MenuEntry("Hold", null, e -> {
                    item.remove();
                    GameScreen.getPlayer().setObjectWielding(item);
                }),
                new MenuEntry("Cancel", null, e -> {
                    screen.onClose();
                })
        );
        Main.mainWindow.addDialog(screen);
    }

    @Override
    public boolean addItem(String itemId) {
        // The result only tells whether the name spawned an item; a capacity refusal from addItem
        // still returns true after showing its dialog.
        Item i = (Item) Item.spawnByName(itemId);
        if (i != null) {
            addItem(i);
            return true;
        }
        return false;
    }

    /**
     * Unknown names are skipped, and true means at least one name spawned an item.
     */
    public boolean addItems(String... itemIds) {
        boolean added = false;
        for (String s : itemIds) {
            Item i = (Item) Item.spawnByName(s);
            if (i != null) {
                addItem(i);
                added = true;
            }
        }
        return added;
    }

    @Override
    public void removeItem(String itemId) {
        // Ids match ignoring case, and every matching item is removed, not only the first. The
        // copy-on-write list allows removal during this loop.
        for (Item i : items) {
            if (i.getId().equalsIgnoreCase(itemId))
                items.remove(i);
        }
    }

    /**
     * Null entries are skipped, and refusals are not reported back.
     */
    public void addItems(Item... items) {
        for (Item item : items) {
            if (item == null)
                continue;
            addItem(item);
        }
    }

    /**
     * The live list is returned, so changes to it bypass the capacity checks.
     */
    public List<Item> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return String.format("%s,instanceId=%s", getClass().getSimpleName(), id);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int getMaxQuantity() {
        return maxQuantity;
    }

    @Override
    public void setMaxQuantity(int maxQuantity) {
        this.maxQuantity = maxQuantity;
    }
}
