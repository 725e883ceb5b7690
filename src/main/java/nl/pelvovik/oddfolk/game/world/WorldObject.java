/*
 * Base type for things placed in a world, holding their look, physical values, states, attributes,
 * flags and free-form meta data. A static registry maps ids to one prototype instance each; it is
 * filled when the class loads by scanning the item and tile packages, and later by loadObjects,
 * and spawnByName builds fresh objects from the prototypes' classes. Each construction takes a new
 * instance id and then runs spawn, which derives the id. onTick advances attributes and heat
 * exchange with neighbours and then clears the colour cache, so getColor recomputes on its next
 * call.
 */
package nl.pelvovik.oddfolk.game.world;

import java.awt.Color;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.stream.Collectors;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.Settings;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.utilities.Matching;
import nl.pelvovik.oddfolk.game.utilities.RareMath;
import nl.pelvovik.oddfolk.game.utilities.json.Importer;
import nl.pelvovik.oddfolk.game.world.attributes.IAttribute;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.Attribute;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.AttributeBurning;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.AttributeCovered;
import nl.pelvovik.oddfolk.game.world.interaction.Interact;
import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

import org.reflections.Reflections;

public class WorldObject implements Serializable, Tickable, Meta {
    /**
     * Registry from id to one prototype instance, kept in insertion order, so lookups that scan it
     * return the earliest registered match; a later put with the same id replaces the earlier
     * entry.
     */
    private static final Map<String, WorldObject> objects = new LinkedHashMap<>();
    private static final float DEFAULT_KINDLING_POINT = 400f;
    protected Map<String, Object> meta;
    private static final Color GLOW = new Color(0xD4A262);
    protected char symbol = 0x0;
    protected Location location;

    protected String id;

    protected String name;
    protected String description;

    protected Color color = Color.red;

    protected double condition = 1;
    protected float hardness, volume, weight;

    protected int currentFrame = 0;
    protected float blink;
    protected int animCounter = 0;
    protected int animSpeed = 4;
    protected String frames;
    protected Color blinkColor;
    protected float temperature = 15;
    protected float kindlingPoint = DEFAULT_KINDLING_POINT;
    protected Category category = Category.MISC;

    protected boolean ticking;

    protected Set<State> states;

    private CopyOnWriteArrayList<IAttribute> attributes;
    private List<Flag> flags;
    /**
     * Unique per construction within a run, since each construction takes the next value of the
     * static counter; equals compares objects by this number.
     */
    protected final int instanceId;
    private static int instanceIdCounter;

    /**
     * The location is assigned only after this() returns, so spawn and its SPAWN flag handlers run
     * while location is still null.
     */
    public WorldObject(Location location) {
        this();
        this.location = location;
    }

    /**
     * Places the object at 0,0,0 in the given world.
     */
    public WorldObject(World world) {
        this();
        this.location = new Location(0, 0, 0, world);
    }

    /**
     * Field initializers have already run here, so flags is still null and spawn sees an empty
     * flag list unless getFlags is overridden.
     */
    private WorldObject() {
        instanceId = instanceIdCounter++;
        spawn();
    }

    /**
     * Creates a new instance of the registered {@link WorldObject} whose id equals the name, or else whose id starts
     * with the name (whitespace removed)
     *
     * @param name name to look for
     * @return a new instance, or null if none matched or it could not be created
     */
    public static WorldObject spawnByName(String name) {
        // Two passes over the registry: an exact match on the lowercased name, then a prefix match
        // on the lowercased key with whitespace removed from the name. For example, "t_ Stone"
        // becomes "t_stone", which prefixes a key "t_stonewall". Only the prototype's class is
        // used, so values loaded into the prototype are not carried over to the new instance.
        Class<? extends WorldObject> objectClass = null;
        for (Map.Entry<String, WorldObject> entry : objects.entrySet()) {
            if (entry.getKey().equals(name.toLowerCase())) {
                objectClass = entry.getValue().getClass();
                break;
            }
        }
        if (objectClass == null) {
            for (Map.Entry<String, WorldObject> entry : objects.entrySet()) {
                if (entry.getKey().toLowerCase().startsWith(name.toLowerCase().replaceAll("\\s+", ""))) {
                    objectClass = entry.getValue().getClass();
                    break;
                }
            }
        }
        if (objectClass != null) {
            try {
                // Needs a public no-argument constructor on the matched class; failures are
                // printed and null is returned.
                return objectClass.getConstructor().newInstance();
            } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Spawning of item
     */
    public void spawn() {
        // Both replacements apply to every occurrence before lowercasing, for example
        // TileStoneWall gives "t_StoneWall" and then "t_stonewall", and ItemIronSword gives
        // "i_ironsword".
        this.id = getClass().getSimpleName().replace("Tile", "t_").replace("Item", "i_").toLowerCase();
        getFlags().stream()
                .filter(flag -> flag.hasEvent(Flag.EventType.SPAWN))
                .forEachOrdered(flag -> flag.getOnEvent().on(this, Flag.EventType.SPAWN));
    }

    public static void loadObjects(File directory) {
        if (directory != null && directory.isDirectory()) {
            // Each file may yield several objects; they are registered by id in the order
            // returned, overwriting any earlier object with the same id, including ones found by
            // the package scan.
            for (File f : Objects.requireNonNull(directory.listFiles())) {
                Main.getLogger().info("Loading " + f);
                WorldObject[] loaded = Importer.get().importWorldObject(f);
                Arrays.stream(loaded).forEachOrdered(o -> objects.put(o.id, o));
            }
        } else {
            Main.mainWindow.getLogger().severe(String.format("%s is not a directory, could not load external WorldObjects", directory));
        }
    }

    public int getInstanceId() {
        return instanceId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (!(o instanceof WorldObject)) return false;
        // super.equals is Object identity, so the same instance is equal at once; otherwise two
        // objects are equal only when their instance ids match.
        if (super.equals(o)) return true;
        final WorldObject wo = (WorldObject) o;
        return wo.instanceId == instanceId;
    }

    /**
     * Despawning of item
     */
    public void despawn() {
        getFlags().stream()
                .filter(flag -> flag.hasEvent(Flag.EventType.DESPAWN))
                .forEachOrdered(flag -> flag.getOnEvent().on(this, Flag.EventType.DESPAWN));
    }

    public boolean hasAnimation() {
        return frames() != null || blink > 0;
    }

    protected char[] frames() {
        if (this.frames == null) return null;
        return this.frames.toCharArray();
    }

    public char getSymbol() {
        return symbol;
    }

    /**
     * Animates the object and has any blink effects go on
     */
    public void onFrame() {
        if (blink > 0) {
            // Blink fades by 0.2 per frame and can end slightly below zero, for example 0.3, 0.1,
            // then -0.1; any value at or below zero counts as no blink.
            blink -= 0.2f;
        }
        // With animSpeed 4 the counter runs 4, 3, 2, 1, 0, so the frame advances once every five
        // calls. The first advance shows index 1, and the modulo wraps, so frames "ab" alternate
        // 'b', 'a', 'b'.
        if (animCounter <= 0) {
            currentFrame++;
            final char[] f = frames();
            if (f != null) {
                currentFrame %= frames().length;
                symbol = f[currentFrame];
            }
            animCounter = animSpeed;
        } else {
            animCounter--;
        }
    }

    /**
     * Holds the last computed colour; only onTick clears it, so setColor, setBlink and onFrame
     * changes show only after the next tick.
     */
    private Color colorCache = null;

    /**
     * @return a color describing this entity
     */
    public Color getColor() {
        if (colorCache != null) return colorCache;
        // The glow weight grows with temperature relative to the kindling point: at 200 degrees
        // with a kindling point of 400 the ratio is 0.5 and the colour moves 0.5 * 0.4 = 0.2
        // toward GLOW.
        final double amount = RareMath.roundToFraction(temperature / kindlingPoint, 8);
        Color color = GameScreen.blend(this.color, GLOW, (amount * .4f));
        color = GameScreen.blend(color, Color.DARK_GRAY, getMeta(float.class, "burnt"));
        if (blink <= 0) return colorCache = color;
        // blinkColor must be set whenever blink is above zero, because it is brightened twice
        // before blending by the blink amount.
        return colorCache = GameScreen.blend(color, blinkColor.brighter().brighter(), this.blink);
    }

    /**
     * @return the name of this entity
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the description of the object, capitalized and ending with a period
     *
     * @return the formatted description, or an empty string if there is none
     */
    public String getDescriptionFormatted() {
        if (this.description == null || this.description.isEmpty()) return "";
        // For example "a rusty key" becomes "A rusty key.".
        return this.description.substring(0, 1).toUpperCase() + this.description.substring(1) + ".";
    }

    /**
     * Gets the description of the object
     *
     * @return the description
     */
    public String getDescription() {
        return this.description;
    }

    /**
     * Sets a symbol picked at random out of randomSymbols
     *
     * @param randomSymbols characters to choose from
     */
    public final void setSymbol(String randomSymbols) {
        setSymbol(randomSymbols.toCharArray()[Main.R.nextInt(randomSymbols.length())]);

    }

    /**
     * Sets the representative symbol of the object
     *
     * @param symbol char
     */
    public final void setSymbol(char symbol) {
        this.symbol = symbol;
    }

    /**
     * Sets the representative color of the object
     *
     * @param color to set
     */
    public final void setColor(Color color) {
        this.color = color;
    }

    /**
     * Sets the name of the object
     *
     * @param name name of object
     */
    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the description of the object
     *
     * @param description of object
     */
    public final void setDescription(String description) {
        this.description = description;
    }

    public void addAttribute(IAttribute a) {
        getAttributes().add(a);
        // The attribute acts on, and is removed from, the object it is added to.
        if (a instanceof Attribute) ((Attribute) a).setTarget(this);
        if (a instanceof AttributeCovered) {
            a.setName(a.getName() + " in " + a.getDescription());
        }
    }

    /**
     * @return attributes
     */
    public CopyOnWriteArrayList<IAttribute> getAttributes() {
        // Created lazily; the copy-on-write list lets loops over it, such as those in onTick, run
        // on a snapshot while attributes are added or removed.
        return attributes == null ? attributes = new CopyOnWriteArrayList<>() : attributes;
    }

    /**
     * @param attributes to set
     */
    public void setAttributes(CopyOnWriteArrayList<IAttribute> attributes) {
        this.attributes = attributes;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public float getKindlingPoint() {
        return kindlingPoint;
    }

    public void setKindlingPoint(float kindlingPoint) {
        this.kindlingPoint = kindlingPoint;
    }

    /**
     * Checks if object has name of query in attributes
     *
     * @param query ...
     * @return has attribute
     */
    public boolean hasAttribute(String query) {
        return getAttributeByName(query) != null;
    }

    /**
     * Checks if object has an attribute of the class query
     *
     * @param query ...
     * @return has attribute
     */
    public boolean hasAttribute(Class<? extends Attribute> query) {
        return getAttributeByClass(query) != null;
    }

    /**
     * Looks for an attribute whose name equals or contains {@code name}, then for one whose description does
     *
     * @param name what to look for
     * @return null or the {@link IAttribute} that matches {@code name}
     */
    public IAttribute getAttributeByName(String name) {
        // Six passes in falling strictness: name equal ignoring case, name containing the query,
        // name containing it once characters matched by MATCH_NON are stripped from both, then the
        // same three on the description, the first of them case-sensitive. The earliest pass with
        // a hit wins, and within a pass the first attribute in list order. An empty query matches
        // the first attribute in the second pass.
        List<IAttribute> attributes = getAttributes();
        //We try to match with the name of the attribute
        for (IAttribute a : attributes) {
            if (a.getName().equalsIgnoreCase(name)) return a;
        }
        for (IAttribute a : attributes) {
            if (a.getName().toLowerCase().contains(name.toLowerCase())) return a;
        }
        for (IAttribute a : attributes) {
            if (Matching.MATCH_NON.matcher(a.getName().toLowerCase()).replaceAll("")
                    .contains(Matching.MATCH_NON.matcher(name.toLowerCase()).replaceAll(""))) return a;
        }
        //We try to match with the description of the attribute
        for (IAttribute a : attributes) {
            if (a.getDescription().equals(name)) return a;
        }
        for (IAttribute a : attributes) {
            if (a.getDescription().toLowerCase().contains(name.toLowerCase())) return a;
        }
        for (IAttribute a : attributes) {
            if (Matching.MATCH_NON.matcher(a.getDescription().toLowerCase()).replaceAll("")
                    .contains(Matching.MATCH_NON.matcher(name.toLowerCase()).replaceAll(""))) return a;
        }
        return null;
    }

    public <T extends IAttribute> T getAttributeByClass(Class<T> query) {
        // Compares exact classes, so an attribute of a subclass of the query does not match.
        return (T) getAttributes().stream()
                .filter(a -> a.getClass().equals(query))
                .findFirst()
                .orElse(null);
    }

    /**
     * Read once per instance at construction; the setting must hold a Long, as the cast unboxes
     * it.
     */
    long timePassed = (long) Settings.get("time_passed");

    public void onTick() {
        onTick(timePassed);
    }

    /**
     * Accumulates fractional ticks; each whole unit runs one update step in onTick and the
     * remainder carries over.
     */
    protected float moveSpeed = 0;

    static {
        // Runs once when the class initializes; it comes after the static fields it relies on, so
        // the registry and GLOW already exist when the scanned classes are built.
        fillList();
    }

    @Override
    public void onTick(long timePassed) {
        // The world's current tick time divided by the configured time step gives how many update
        // steps this tick is worth: a ratio of 0.5 runs a step every second tick, 2.5 runs two
        // steps and keeps 0.5.
        double timeDefault = (double) getWorld().getCurrentTickTime() /
                (long) Settings.get("time_passed");
        moveSpeed += timeDefault;
        while (moveSpeed >= 1) {
            try {
                // Decrementing before the work means an exception, which is caught below, still
                // moves the loop toward its end instead of repeating forever.
                moveSpeed -= 1;
                for (IAttribute iAttribute : getAttributes()) {
                    iAttribute.onTick(timePassed);
                }
                final World w = GameScreen.getWorld();
                if (w != null) {
                    // Heat uses the world from GameScreen rather than this object's own location
                    // world, and the step is skipped when none is set.
                    float temp = w.getWeather().getTemperatureAt(w, (int) location.getX(), (int) location.getY());
                    float amount = 0, avgBearingTemp = 0;
                    // A clone is offset on z so the object's own location stays unchanged while
                    // the vertical neighbours are probed.
                    Location neighbour = location.clone();
                    if (w.getObject(neighbour.add(0f, 0, 1f)) != null) {
                        avgBearingTemp += w.getTemperatureAt(neighbour);
                        amount++;
                    }
                    if (w.getObject(neighbour.add(0f, 0, -2f)) != null) {
                        avgBearingTemp += w.getTemperatureAt(neighbour);
                        amount++;
                    }
                    // Only occupied neighbour cells count, each adding its temperature to the sum
                    // that is averaged below.
                    for (Location.Bearing b : Location.Bearing.values()) {
                        if (w.getObject(location.bearing(b)) != null) {
                            amount++;
                            avgBearingTemp += w.getTemperatureAt(location.bearing(b));
                        }
                    }
                    // Two pulls at rates scaled by 1 - hardness, a faint one toward the weather
                    // temperature and a stronger one toward the neighbour average; the guard
                    // avoids dividing by zero. With hardness 0, temperature 15 and a neighbour
                    // average of 115, one step adds 100 * 0.07 = 7 degrees.
                    temperature += (temp - temperature) * ((1 - hardness) * 1e-5);
                    // only exchange heat with neighbours when there are any
                    if (amount > 0) {
                        temperature += (avgBearingTemp / amount - temperature) * ((1 - hardness) * .07);
                    }
                    // Crossing the kindling point adds at most one burning attribute, since an
                    // existing one of that exact class blocks another.
                    if (temperature > kindlingPoint && !hasAttribute(AttributeBurning.class)) {
                        addAttribute(new AttributeBurning(this));
                    }
                }
                getAttributes().forEach(a -> a.applyEffect(this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        colorCache = null;
    }

    @Override
    public boolean isTicking() {
        return ticking;
    }

    @Override
    public void setTicking(boolean ticking) {
        this.ticking = ticking;
    }

    /**
     * symbol,className,name=...,instanceId=...
     *
     * @return symbol,className,name=...,instanceId=...
     */
    public String getSimpleDesc() {
        // Names with spaces are quoted, for example '#', TileWall, "Stone wall" and id 7 give
        // #,TileWall,name="Stone wall",instanceId=7; getName must not be null.
        return String.format("%s,%s,name=%s,instanceId=%s",
                symbol,
                getClass().getSimpleName(),
                (getName().contains(" ") ? "\"" + getName() + "\"" : getName()),
                instanceId
        );
    }

    public String getDetailedDesc() {
        return getSimpleDesc();
    }

    @Override
    public String toString() {
        return getSimpleDesc();
    }

    /**
     * toString gives the lowercase constant name, for example "opaque".
     */
    public static enum State {
        LIQUID, SOLID, PLASMA, OPAQUE, GAS;

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    public Set<State> getStates() {
        // Created lazily as a copy-on-write set, so a state can be held at most once and setState
        // with false on an absent state does nothing.
        return states == null ? states = new CopyOnWriteArraySet<>() : states;
    }

    public void setState(State state, boolean has) {
        if (has) {
            getStates().add(state);
        } else {
            getStates().remove(state);
        }
    }

    public boolean hasState(State state) {
        return getStates().contains(state);
    }

    /**
     * @param solid is this object solid?
     */
    public void setSolid(boolean solid) {
        setState(State.SOLID, solid);
    }

    /**
     * @return is this object solid?
     */
    public boolean isSolid() {
        return hasState(State.SOLID);
    }

    /**
     * @param opaque does this object block vision?
     */
    public void setOpaque(boolean opaque) {
        setState(State.OPAQUE, opaque);
    }

    /**
     * @return does this object block vision?
     */
    public boolean isOpaque() {
        return hasState(State.OPAQUE);
    }

    public void setGas(boolean gas) {
        setState(State.GAS, gas);
    }

    public boolean isGas() {
        return hasState(State.GAS);
    }

    public void setLiquid(boolean liquid) {
        setState(State.LIQUID, liquid);
    }

    public boolean isLiquid() {
        return hasState(State.LIQUID);
    }

    public WorldObject save() {
        return null;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public double getCondition() {
        return condition;
    }

    public void setCondition(double condition) {
        // Clamped to the range 0 to 1, so 1.3 is stored as 1 and -0.2 as 0.
        this.condition = Math.min(1, Math.max(0, condition));
    }

    public final Category getCategory() {
        return category;
    }

    public void setCategory(Category category) {
        this.category = category;
    }

    public float getHardness() {
        return hardness;
    }

    public void setHardness(float hardness) {
        this.hardness = hardness;
    }

    public void onInteract(Interact interact) {
    }

    public void mate(WorldObject from) {
    }

    /**
     * @return the location
     */
    public Location getLocation() {
        return location;
    }

    /**
     * @return world of the location
     */
    public World getWorld() {
        return getLocation().getWorld();
    }

    /**
     * @return x of location
     */
    public float getX() {
        return getLocation().getX();
    }

    /**
     * @return y of location
     */
    public float getY() {
        return getLocation().getY();
    }

    /**
     * @return z of location
     */
    public float getZ() {
        return getLocation().getZ();
    }

    /**
     * Teleports the location of this object to {@code location}
     *
     * @param location ...
     */
    public void setLocation(Location location) {
        // Moves the existing Location through teleport rather than replacing the field, so a
        // location must already be set and every holder of that Location object sees the move.
        this.location.teleport(location);
    }

    public float getBlink() {
        return blink;
    }

    public void setBlink(float blink) {
        // Clamped to 0 to 1; onFrame then fades it by 0.2 per frame.
        this.blink = Math.min(1, Math.max(0, blink));
    }

    public Color getBlinkColor() {
        return blinkColor;
    }

    public void setBlinkColor(Color blinkColor) {
        this.blinkColor = blinkColor;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public void setCurrentFrame(int currentFrame) {
        this.currentFrame = currentFrame;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public static Map<String, WorldObject> getObjects() {
        return objects;
    }


    /**
     * @return flags
     */
    public List<Flag> getFlags() {
        // Every call drops null entries and stores the rebuilt list back into the field, so items
        // added to the returned list, as addFlag does, remain until the next call rebuilds it.
        if (flags == null) {
            flags = new ArrayList<>();
        }
        return flags = flags.stream().filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * Mark this object with a flag
     *
     * @param flags flag to add
     */
    public void addFlag(Flag... flags) {
        // Flags already present by equals are skipped; for new ones the FLAG_ADD handler runs
        // before the flag is in the list, so the handler does not see it through hasFlag.
        Arrays.stream(flags).forEach(f -> {
            if (!getFlags().contains(f)) {
                if (f.hasEvent(Flag.EventType.FLAG_ADD))
                    f.getOnEvent().on(this, Flag.EventType.FLAG_ADD);
                getFlags().add(f);
            }
        });
    }

    /**
     * Remove a flag from this object
     *
     * @param flags flag to remove
     */
    public void removeFlag(Flag... flags) {
        // The FLAG_REMOVE handler runs while the flag is still in the list; flags not present by
        // equals are ignored.
        Arrays.stream(flags).forEach(f -> {
            if (getFlags().contains(f)) {
                if (f.hasEvent(Flag.EventType.FLAG_REMOVE))
                    f.getOnEvent().on(this, Flag.EventType.FLAG_REMOVE);
                getFlags().remove(f);
            }
        });
    }

    /**
     * @param firearm flag to check for
     * @return is this object flagged with firearm ?
     */
    public boolean hasFlag(Flag flag) {
        // Checks identity with ==, while addFlag and removeFlag test presence with equals.
        return getFlags().stream().anyMatch(f -> f == flag);
    }

    // Registers every item and tile class found by scanning their packages
    private static void fillList() {
        Reflections reflections;
        Set<Class<? extends Item>> allItemClasses;
        Set<Class<? extends Tile>> allTileClasses;
        reflections = new Reflections("nl.pelvovik.oddfolk.game.world.items");
        // Each subclass found is built with its public no-argument constructor and registered
        // under its derived id; classes that cannot be built, such as abstract ones or ones
        // without that constructor, are skipped silently.
        allItemClasses = reflections.getSubTypesOf(Item.class);
        allItemClasses.forEach((c) -> {
            try {
                Item i = c.getConstructor().newInstance();
                if (i.id != null) {
                    objects.put(i.id, i);
                }
            } catch (Exception e) {

            }
        });

        // Tiles are registered after items, so a tile whose id equals an item id replaces that
        // item in the registry.
        reflections = new Reflections("nl.pelvovik.oddfolk.game.world.tiles");
        allTileClasses = reflections.getSubTypesOf(Tile.class);
        allTileClasses.forEach((c) -> {
            try {
                Tile t = c.getConstructor().newInstance();
                if (t.id != null) {
                    objects.put(t.id, t);
                }
            } catch (Exception e) {

            }
        });
    }

    @Override
    public Map<String, Object> getMeta() {
        // Created lazily as an insertion-ordered map; setMeta with a key adds to it or overwrites
        // an existing value.
        return meta == null ? meta = new LinkedHashMap<>() : meta;
    }

    public void setMeta(Map<String, Object> meta) {
        this.meta = meta;
    }

    @Override
    public void setMeta(String key, Object value) {
        getMeta().put(key, value);
    }
}
