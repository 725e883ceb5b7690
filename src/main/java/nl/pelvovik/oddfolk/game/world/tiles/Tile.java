/*
 * Base map tile, which adds movement penalty, light, hardness, faction territory, a queue of items
 * lying on it, context-menu entries and per-entity sighting memories to the shared WorldObject
 * state. A sighting is recorded with setSeen, and seenBy later weighs it against the world clock
 * and the entity's AI memory span, dropping it once it expires. setItemLayingOn moves items onto
 * the tile's location. Subclasses set themselves up in no-arg constructors, and clone depends on
 * those through reflection.
 */
package nl.pelvovik.oddfolk.game.world.tiles;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.InfoScreen;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.Faction;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class Tile extends WorldObject {

    protected float movementPenalty = 100f;

    protected double light = 0;
    protected float hardness = 0.5f;

    protected ConcurrentLinkedQueue<Item> itemsLayingOn;
    private List<MenuEntry> entries;

    /**
     * Weak keys mean a remembered sighting does not keep an entity alive, so the entry can vanish
     * once the entity is no longer strongly reachable.
     */
    protected final Map<Entity, MemoryTile> seenBy = new WeakHashMap<>();

    public Tile() {
        super(GameScreen.getWorld());

        this.name = "undefined";
    }

    public Tile(World world) {
        super(world);

        this.name = "undefined";
    }



    protected Faction territory;

    public void generate(double noise) {}

    @Override
    public void onTick(long timePassed) {
        super.onTick(timePassed);
    }

    /**
     * Builds a plain Tile, never a subclass, copying the item's display data, attributes, solidity
     * and hardness; the description comes from the item's formatted form.
     */
    public static Tile fromItem(Item item) {
        // shape the item into a tile
        Tile t = new Tile(item.getWorld());
        t.setName(item.getName());
        t.setSymbol(item.getSymbol());
        t.setColor(item.getColor());
        t.setCondition(item.getCondition());
        t.setDescription(item.getDescriptionFormatted());
        t.setAttributes(item.getAttributes());

        t.setSolid(item.isSolid());
        t.setHardness(item.getHardness());

        return t;
    }

    @Override
    public Tile clone() {
        try {
            // Needs a public no-arg constructor on the runtime class, which runs again and sets
            // subclass defaults before the copied fields overwrite them; light, territory, items
            // and sightings are not copied.
            Tile t = this.getClass().getConstructor().newInstance();
            t.setName(this.getName());
            t.setSymbol(this.getSymbol());
            t.setColor(this.getColor());
            t.setCondition(this.getCondition());
            t.setDescription(this.getDescription());
            t.setHardness(this.hardness);

            return t;
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException |
                InvocationTargetException e) {
            e.printStackTrace();
        }

        // Reached only when reflection fails, so callers get null.
        return null;
    }

    @Override
    public String getDetailedDesc() {
        return String.format(
                "(%s)%s,name=%s,instanceId=%s,condition=%s",
                getSymbol(),
                getClass().getSimpleName(),
                getName(),
                getInstanceId(),
                getCondition()
        );
    }

    /**
     * Gets the light level of the tile
     *
     * @return double light level
     */
    public double getLight() {
        return light;
    }

    public void setLight(double light) {
        this.light = light;
    }

    public float getMovementPenalty() {
        return movementPenalty;
    }

    public void setMovementPenalty(float movementPenalty) {
        this.movementPenalty = movementPenalty;
    }

    @Override
    public float getHardness() {
        return hardness;
    }

    @Override
    public void setHardness(float hardness) {
        this.hardness = hardness;
    }

    /**
     * Returns the stored list itself, not a copy, with every attribute's entries appended to it
     * once.
     */
    public List<MenuEntry> getEntries() {
        // Created lazily, so the first call on a fresh tile starts an empty list.
        if (this.entries == null) this.entries = new ArrayList<>();


        List<MenuEntry> entries = this.entries;

        // The contains check keeps repeat calls from adding an attribute's entry twice, relying on
        // MenuEntry equality.
        this.getAttributes().forEach(attribute -> {
            attribute.getEntries().stream().filter(e -> !entries.contains(e)).forEach(entries::add);
        });

        return entries;
    }

    public MemoryTile getSeen(Entity entity) {
        return seenBy.get(entity);
    }

    public void setSeen(Entity entity, char seen, long time) {
        // Solidity is captured at sighting time, so the memory keeps the state seen then, even if
        // the tile changes later.
        seenBy.put(entity, new MemoryTile(seen, time, isSolid()));
    }

    public boolean seenBy(Entity entity) {
        if(!seenBy.containsKey(entity)) return false;

        // Example: world time 150, last seen 100, memory span 60 gives 50 < 60, so it is
        // remembered; with a span of 50 it is forgotten.
        boolean remembered = getWorld().getTime() - this.getLastSeen(entity) < entity.getAi().getSeeMemory();

        // Dropping the expired entry makes later getSeen and getLastSeen calls see no memory.
        if(!remembered) {
            seenBy.remove(entity);
        }

        return remembered;
    }

    public long getLastSeen(Entity entity) {
        // Returns 0 for an entity that never saw the tile or whose memory was removed.
        return seenBy.containsKey(entity) ? seenBy.get(entity).time : 0;
    }

    public Faction getTerritory() {
        return territory;
    }

    public void setTerritory(Faction territory) {
        this.territory = territory;
    }

    @Override
    public void mate(WorldObject from) {
        InfoScreen.addMessage("you can't fuck a tile, you mong");
    }

    public boolean hasItemsLayingOn() {
        // Checks the field first so that asking does not create the queue.
        return itemsLayingOn != null && !getItemsLayingOn().isEmpty();
    }

    public void setItemLayingOn(Item... item) {
        // Each item takes the tile's place, so Item.remove can take it off again.
        for (Item i : item) i.setLocation(getLocation());
        this.getItemsLayingOn().addAll(List.of(item));
    }

    public void removeItemLayingOn(Item item) {
        this.getItemsLayingOn().remove(item);
    }

    /**
     * Created on first use; the concurrent queue lets items be added and removed without outside
     * locking.
     */
    public ConcurrentLinkedQueue<Item> getItemsLayingOn() {
        if(itemsLayingOn == null) {
            itemsLayingOn = new ConcurrentLinkedQueue<>();
        }

        return itemsLayingOn;
    }

    public Item getItemLayingOn() {
        // Returns the earliest added item still present, or null when none lie here.
        return getItemsLayingOn().peek();
    }
}
