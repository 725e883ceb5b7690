/*
 * Defines the action flags a world object can carry. Each constant pairs a short action text, an
 * OnEvent callback, an optional completion time and the event types it reacts to. The callback
 * receives the origin object, the event and a data array, and each flag reads that array its own
 * way: FIREARM and CUT take an Interact in data[0], FIREARM and EDIBLE take an Item in data[1],
 * and LUMINOUS takes an optional strength and colour. hasEvent lets a caller check whether a flag
 * reacts to an event, and from resolves a flag from loosely written text.
 */
package nl.pelvovik.oddfolk.game.world;

import java.awt.Color;
import java.util.Arrays;
import java.util.StringJoiner;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.screens.AttackScreen;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.utilities.Matching;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.entities.Bodypart;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityProjectile;
import nl.pelvovik.oddfolk.game.world.entities.ai.AIEntity;
import nl.pelvovik.oddfolk.game.world.interaction.Interact;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

import org.jetbrains.annotations.NotNull;

/**
 * nl.pelvovik.oddfolk.game.world.Flag is used to give certain action related functionality to objects in the World
 */

public enum Flag {
    /**
     * Prints the origin and the event on one line of standard output, and reacts only to DEBUG.
     */
    @Deprecated DEBUG_FLAG(
            "debug -- you aren't supposed to see this in-game",
            (o, e, d) -> System.out.printf("%s:%s\n", o, e),
            EventType.DEBUG
    ),
    FIREARM(
            "shoot",
            (o, e, d) -> {
                // A missing or wrong data[0] is logged with its class and value, and the callback
                // returns before anything is fired.
                if (!(d[0] instanceof Interact)) {
                    if (d[0] == null)
                        Main.getLogger().warning("data[0] expects instance of Interact, was null");
                    else Main.getLogger().warning("data[0] expects instance of Interact, was " + d[0].getClass().getSimpleName() + ": " + d[0]);
                    return;
                }
                shoot((Item) d[1], (Interact) d[0]);
            },
            EventType.USE),
    PLANTING(
            "plant",
        (o, e, d) -> {},
            EventType.USE
    ),
    /**
     * CUT is the only flag built with a nonzero completion time; every other flag gets 0 from the
     * shorter constructor.
     */
    CUT(
            "cut",
            (o, e, d) -> {
                if (!(d[0] instanceof Interact)) {
                    if (d[0] == null)
                        Main.getLogger().warning("data[0] expects instance of Interact, was null");
                    else Main.getLogger().warning("data[0] expects instance of Interact, was " + d[0].getClass().getSimpleName() + ": " + d[0]);
                    return;
                }

                // The Interact's value is cast to WorldObject, and only an Entity opens the
                // amputation screen; any other object makes the flag do nothing.
                WorldObject en = (WorldObject) ((Interact) d[0]).getValue();
                if (en instanceof Entity) {
                    Entity target = (Entity) en;

                    GameScreen.getInstance().setInScreen(new AttackScreen(2, 2, 50, 30, target) {
                        @Override
                        public void onOpen() {
                            super.onOpen();
                            this.title = "AMPUTATE";
                        }

                        @Override
                        public void select() {
                            // Parts already amputated are ignored, so selecting the same part
                            // twice neither attacks again nor adds a second copy.
                            Bodypart b = getList().get(getSlot());
                            if (b.isAmputated())
                                return;
                            b.setAmputated(true);
                            GameScreen.getPlayer().attack(b.getEntity(), b, 0);

                            // If the inventory rejects the part, addItem has already shown its
                            // no-room dialog, and the part is still removed and dropped at the
                            // player's location.
                            boolean success = GameScreen.getPlayer().getInventory().addItem(b);
                            if (!success) {
                                b.remove();
                                GameScreen.getPlayer().drop(b, GameScreen.getPlayer().getLocation());
                            }
                        }
                    });
                }
            },
        30000L,
            EventType.USE
    ),
    EDIBLE(
        "eat",
        (o, e, d) -> {
            // Eating needs both an Entity origin and an Item in data[1]; a wrong origin or item is
            // only logged.
            if (o instanceof Entity) {
                if (!(d[1] instanceof Item)) {
                    if (d[1] == null)
                        Main.getLogger().warning("data[1] expects instance of Item, was null");
                    else Main.getLogger().warning("data[1] expects instance of Item, was " + d[1].getClass().getSimpleName() + ": " + d[1]);
                    return;
                }
                ((Entity) o).eat((Item) d[1]);
            } else Main.getLogger().warning("expected " + o + " to be instance of Entity");
        },
        EventType.USE, EventType.CONSUME
    ),
    WEARABLE(
        "wear",
        (o, e, d) -> {

        },
            EventType.USE, EventType.TICK
    ),
    BANDAGE(
        "bandage",
            (o, e, d) -> {
                // The screen fills the panel minus a two-character border on each side. For
                // example, an 80 by 24 panel gives a 76 by 20 screen placed at (2,2). The origin
                // is cast to Entity without a check.
                GameScreen.getInstance().setInScreen(new AttackScreen(2, 2, Main.mainWindow.getPanel().getWidthInCharacters()-4, Main.mainWindow.getPanel().getHeightInCharacters()-4, (Entity) o) {
                    @Override
                    public void onOpen() {
                        super.onOpen();
                        this.title = "BANDAGE";
                    }

                    @Override
                    public void select() {
                        Bodypart p = getList().get(getSlot());
                        // The bandage mark is the selected part's name, stored under "bandaged" in
                        // that part's own meta map.
                        p.getMeta().put("bandaged", getList().get(getSlot()).getName());
                    }
                });
            },
        EventType.USE
    ),
    LUMINOUS(
            "emit light",
            (o, e, d) -> {
                // An object without a world falls back to the screen's current world, and if that
                // is null too the event is ignored.
                World w = o.getWorld() == null ? GameScreen.getWorld() : o.getWorld();
                if (w == null)
                    return;
                if (e == EventType.SPAWN || e == EventType.FLAG_ADD) {
                    double strength = 1.0;
                    Color c = null;

                    // Strength and colour are read only when at least two data entries exist, so a
                    // single value is ignored. data[0] must be a Double, because it is cast and
                    // unboxed. data[1] is turned into text before being parsed as a colour.
                    if (d.length > 1) {
                        if (d[0] != null) strength = (double) d[0];
                        if (d[1] != null) c = Tools.getColorFrom(String.valueOf(d[1]));
                    }

                    // A light is added only if no light already sits at an equal Location, whoever
                    // owns it. Location equality also compares previous coordinates and the world.
                    for (Light l : w.getLights()) {
                        if (l.getLocation().equals(o.getLocation()))
                            return;
                    }

                    w.addLight(new Light(o.getLocation(), strength, c));
                } else if (e == EventType.DESPAWN || e == EventType.FLAG_REMOVE) {
                    // Removal matches by equal location, so every light at that spot goes, not
                    // only the one this object added.
                    w.getLights().removeIf(l -> l.getLocation().equals(o.getLocation()));
                }
            },
            EventType.SPAWN, EventType.FLAG_ADD, EventType.DESPAWN, EventType.FLAG_REMOVE
    )
    ;

    private final String description;
    private final OnEvent onEvent;
    private final EventType[] eventTypes;
    /**
     * Set only through the four-argument constructor; the short constructor passes 0.
     */
    private final long completionTime;

    Flag(@NotNull String description, @NotNull OnEvent onEvent, @NotNull EventType... eventTypes) {
        this(description, onEvent, 0L, eventTypes);
    }
    Flag(@NotNull String description, @NotNull OnEvent onEvent, @NotNull Long completionTime, @NotNull EventType... eventTypes) {
        this.description = description;
        this.completionTime = completionTime;
        this.onEvent = onEvent;
        this.eventTypes = eventTypes;
    }

    /**
     * Each constant's lambda implements this. The varargs data has no fixed layout; its slots are
     * defined per flag.
     */
    public interface OnEvent {
        void on(WorldObject origin, EventType event, Object... data);
    }

    public enum EventType {
        DEBUG,
        TICK,
        FLAG_ADD, FLAG_REMOVE,
        SPAWN, DESPAWN,
        DROP,
        FALL,
        USE,
        CONSUME,
        OTHER;

        /**
         * Lowercase names feed Flag.toString, for example "flag_add".
         */
        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    public OnEvent getOnEvent() {
        return onEvent;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The constructor's array is returned as is, so changing its entries changes what hasEvent
     * reports.
     */
    public EventType[] getEventTypes() {
        return eventTypes;
    }

    @Override
    public String toString() {
        StringJoiner sj = new StringJoiner(",");
        Arrays.stream(getEventTypes()).forEachOrdered(t -> sj.add(t.toString()));
        // For example, LUMINOUS prints as "[LUMINOUS(spawn,flag_add,despawn,flag_remove)]".
        return String.format("[%s(%s)]", name(), sj.toString());
    }

    /**
     * Both the input and each constant name are uppercased and stripped of every MATCH_FLAG match
     * before comparing. The first constant that matches in declaration order wins, and null means
     * none matched.
     */
    public static Flag from(@NotNull String name) {
        return Arrays.stream(values()).filter(f -> Matching.MATCH_FLAG.matcher(name.toUpperCase()).replaceAll("")
                .equals(Matching.MATCH_FLAG.matcher(f.name().toUpperCase()).replaceAll("")))
                .findFirst()
                .orElse(null);
    }

    public boolean hasEvent(EventType type) {
        return Arrays.stream(eventTypes).anyMatch(t -> t == type);
    }

    public long getCompletionTime() {
        return completionTime;
    }


    /**
     * The first call only switches the screen into look mode and returns; a shot is fired only on
     * a call made while look mode is already on.
     */
    private static void shoot(Item item, Interact interact) {
        float caliber = item.getMeta(Float.class, "caliber");
        Bodypart b = (Bodypart) interact.getData("part");
        GameScreen gs = GameScreen.getInstance();
        if (!gs.isLook()) {
            gs.setLook(true);
            return;
        }
        // The projectile starts from a clone of the player's location, so its movement never
        // shifts the player, and it aims at the screen's centre. Caliber is scaled by 0.4, so
        // caliber 9 passes 3.6.
        EntityProjectile projectile = new EntityProjectile(GameScreen.getPlayer().getLocation().clone(), caliber * 0.4f, gs.getCenterX(), gs.getCenterY(), item, b);
        projectile.setName("bullet");
        projectile.setAi(new AIEntity(projectile));

        // Hearing range is five times the caliber; caliber 9 reaches entities within 45 grid
        // cells.
        Sound.play(Sound.Type.OTHER, interact.getFrom(), "gunshot", caliber * 5f);

        GameScreen.getWorld().addEntity(projectile);
        // One world tick runs right after the projectile is added, so it moves without waiting for
        // the next regular tick.
        GameScreen.getWorld().onTick();
    }
}
