/*
 * Draws a box describing one world object (a tile, an item or an entity) and offers a menu of
 * actions on it, driven by the keys. The constructors store the geometry and the object, then call
 * onOpen. onOpen binds the close, up, down and select keys and, unless the screen is a sidebar,
 * fills the menu according to the object's type. displayOutput clears the box, draws the border
 * and title, writes type-specific lines downward with running row counters, and places the menu
 * under the last row used. Most menu actions change the player, the world or the object and then
 * close this screen through GameScreen.setInScreen(null).
 */
package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.Comparator;
import java.util.List;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.input.KeyHandler;
import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.screens.menu.Menu;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;
import nl.pelvovik.oddfolk.game.skills.Skill;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.attributes.IAttribute;
import nl.pelvovik.oddfolk.game.world.entities.Bodypart;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.entities.Mood;
import nl.pelvovik.oddfolk.game.world.entities.ai.Job;
import nl.pelvovik.oddfolk.game.world.entities.ai.Profile;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;
import nl.pelvovik.oddfolk.game.world.items.impl.ItemStorage;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

import org.jetbrains.annotations.NotNull;

/**
 * The box is positioned in panel character cells, with left and top as its upper-left corner.
 * Layout and menu state live in protected fields, so subclasses and anonymous overrides can change
 * them.
 */
public class InspectScreen implements IScreen {

    protected int left;
    protected int top;
    protected int width;
    protected int height;

    protected KeyHandler keyHandler;
    protected WorldObject object;

    /**
     * Columns between the box's left edge and the text. It also shrinks the wrap width, which is
     * width - 1 - offsetHorizontal everywhere in displayOutput.
     */
    protected int offsetHorizontal = 1;

    protected String title;

    protected boolean showBorder = true;
    /**
     * Minimum bar width in cells for health, stamina and temperature bars. A label longer than
     * this widens its bar to the label length plus one.
     */
    protected int len = 5;

    /**
     * Row index (relative to top) where the body part list begins. Only displayOutput writes it.
     */
    protected int vertOffset = 0;

    protected Menu menu;

    /**
     * The box is filled with backgroundChar, drawn in a brighter shade of this colour on this
     * colour.
     */
    protected Color backgroundColor = new Color(46, 52, 63);
    protected char backgroundChar = '/';

    /**
     * When true, onOpen adds no menu entries. The entity view then skips the profile text and
     * temperature and shows a stamina bar instead.
     */
    private boolean sidebar;

    /**
     * Centres the box using integer division, e.g. a panel 80 cells wide and width 50 give left =
     * 40 - 25 = 15.
     */
    public InspectScreen(int width, int height, WorldObject object) {
        this(Main.mainWindow.getPanel().getWidthInCharacters() / 2 - width / 2,
                Main.mainWindow.getPanel().getHeightInCharacters() / 2 - height / 2, width, height, object);
    }

    public InspectScreen(int left, int top, int width, int height, WorldObject object) {
        this(left, top, width, height, object, false);
    }

    /**
     * onOpen is the last step, after every field is set. By Java rules, an override in a subclass
     * therefore runs before that subclass's own constructor body.
     */
    public InspectScreen(int left, int top, int width, int height, WorldObject object, boolean sidebar) {
        this.sidebar = sidebar;
        this.height = height;
        this.width = width;
        this.top = top;
        this.left = left;

        this.object = object;

        this.title = "INSPECT";

        this.keyHandler = new KeyHandler();

        this.menu = new Menu();
        menu.setWrap(true);

        onOpen();
    }

    @Override
    public void onOpen() {
        // Bindings are added each time onOpen runs. They call methods through the menu field, so
        // they follow whatever menu is current.
        keyHandler.addKey(new Keybind(code -> onClose(), Keybind.LEFT_OR_EXIT),
                         new Keybind(code -> menu.moveUp(), Keybind.UP),
                         new Keybind(code -> menu.moveDown(), Keybind.DOWN),
                         new Keybind(code -> menu.select(), Keybind.RIGHT_OR_SELECT));
        // A sidebar only displays information, so it gets no actions.
        if (!sidebar) {
            if (object instanceof Tile) {
                // A tile supplies its own entries.
                menu.addEntries(((Tile) object).getEntries().toArray(new MenuEntry[0]));
            } else if (object instanceof Entity) {
                // A living entity offers Attack. A corpse offers Butcher and Open stomach instead.
                if (!((Entity) object).isDead()) {
                    // This screen closes first, so the picker is the one that gets the keys.
                    menu.addEntries(new MenuEntry("Attack", null, e -> {
                        onClose();
                        GameScreen.getInstance().setInScreen(new AttackScreen(2, 2, 50, 30, (Entity) object));
                    }));
                } else {
                    menu.addEntries(new MenuEntry("Butcher", null, e -> {
                        onClose();
                        // The override runs super.onOpen first and sets the title afterwards, so
                        // BUTCHER is the title in place once opening ends.
                        GameScreen.getInstance().setInScreen(new AttackScreen(2, 2, 50, 30, (Entity) object) {
                                @Override
                                public void onOpen() {
                                    super.onOpen();
                                    title = "BUTCHER";
                                }

                            });
                    }), new MenuEntry("Open stomach", null, e -> {
                        // The stomach opens as an inventory with the dead entity as its owner, and
                        // only then does this screen close.
                        GameScreen.getInstance().showInventory(((Entity) object).getStomach(), (Entity) object);
                        onClose();
                    }));
                }
                Entity entity = (Entity) object;
                // held is captured when the menu is built, so the entry acts on that object even
                // if the entity's wielded object changes later.
                final WorldObject held = entity.getObjectWielding();
                // Only a corpse can be stripped of what it holds.
                if (held != null && entity.isDead()) {
                    menu.addEntries(new MenuEntry(String.format("Take %s from hand", held.getName()), null, e -> {
                        // The corpse's hand is emptied first, so the object is not held by two
                        // entities at once.
                        entity.setObjectWielding((WorldObject) null);
                        EntityPlayer p = GameScreen.getPlayer();
                        // An item goes straight into the inventory. Any other object replaces the
                        // player's held object.
                        if (held instanceof Item) {
                            p.getInventory().addItem((Item) held);
                        } else {
                            // TODO: MAKE CHECK IF VALID PLACE
                            // What the player holds is put back as Hold does: an item into the
                            // inventory, a tile at the player's location. The object is then held.
                            WorldObject wielding = p.getObjectWielding();
                            if (wielding instanceof Item) {
                                p.getInventory().addItem((Item) wielding);
                            } else if (wielding instanceof Tile) {
                                GameScreen.getWorld().setTile(p.getLocation(), (Tile) wielding);
                            }
                            p.setObjectWielding(held);
                        }
                        onClose();
                    }));
                }
                // Other... swaps the current menu's entries in place instead of opening another
                // screen.
                menu.addEntries(new MenuEntry("Other...", null, e -> openInteractions()));
            } else if (object instanceof Item) {
                Item item = (Item) object;
                menu.addEntries(new MenuEntry("Take to inventory", null, e -> {
                    // The item is taken out of wherever it lies and detached from any container
                    // before the player picks it up.
                    item.remove();
                    item.setContainer(null);
                    GameScreen.getPlayer().pickup(item);
                    onClose();
                }));
                menu.addEntries(new MenuEntry("Hold", null, e -> {
                    // Swaps held objects: whatever the player holds now is returned, an item to
                    // the inventory or a tile onto the player's location.
                    WorldObject wielding = GameScreen.getPlayer().getObjectWielding();
                    if (wielding instanceof Item) {
                        GameScreen.getPlayer().getInventory().addItem((Item) wielding);
                    } else if (wielding instanceof Tile) {
                        GameScreen.getWorld().setTile(GameScreen.getPlayer().getLocation(), (Tile) wielding);
                    }
                    item.remove();
                    item.setContainer(null);
                    GameScreen.getPlayer().setObjectWielding(item);
                    onClose();
                }));
            }
            // Both storage items and entities get this entry. An entity's inventory opens with the
            // entity as owner, a storage's with a null owner.
            if (object instanceof ItemStorage || object instanceof Entity)
                menu.addEntries(new MenuEntry("Show inventory", null, e -> {
                    onClose();
                    if (object instanceof Entity)
                        GameScreen.getInstance().showInventory(((Entity) object).getInventory(), (Entity) object);
                    else if (object instanceof ItemStorage)
                        GameScreen.getInstance().showInventory(((ItemStorage) object).getInventory(), null);
                }));
        }
    }

    /**
     * Moves the cursor to the first slot, then replaces every entry with Talk and Fornicate; this
     * screen stays open. The Talk entry casts object to Entity, which holds because this menu is
     * only reachable from the entity branch.
     */
    private void openInteractions() {
        menu.setSlot(0);
        menu.clear();
        menu.addEntries(new MenuEntry("Talk", null, e -> {
            ConversationScreen screen = new ConversationScreen(2, 2, 50, 30, (Entity) object);
            GameScreen.getInstance().setConversationScreen(screen);
        }), new MenuEntry("Fornicate", null, e -> {
            // The player's mateWith receives the inspected object, 0 and the player's own
            // location.
            GameScreen.getPlayer().mateWith(object, 0, GameScreen.getPlayer().getLocation());
        }));
    }

    @Override
    public void onClose() {
        // Clears GameScreen's current inner screen. The key bindings stay in this screen's
        // handler.
        GameScreen.getInstance().setInScreen(null);
    }

    @Override
    public void displayOutput(@NotNull AsciiPanel panel) {
        // The whole box is cleared first, so text from a previous draw does not show through.
        panel.clear(backgroundChar, left, top, width, height, backgroundColor.brighter(), backgroundColor);
        // A null object shows only "nothing": no border, no details and no menu.
        if (object == null) {
            panel.write("nothing", left + offsetHorizontal, top + 2, null, backgroundColor);
            return;
        }
        if (showBorder) {
            drawBorder(panel);
        }

        // i counts rows below top, starting at 1 to skip the border row. ii adds an extra row
        // offset that only the entity branch raises. The menu is placed using both.
        int i = 1;
        int ii = 0;
        if (object instanceof Tile) {
            Tile t = (Tile) object;

            // Name and description are joined and wrapped. For example, width 50 with offset 1
            // gives 48 characters per line.
            String s = String.format("%s: %s", object.getName(), object.getDescriptionFormatted());
            for (String ss : Tools.cutAtEvery(s, width - 1 - offsetHorizontal)) {
                panel.write(ss, left + offsetHorizontal, top + i++, null, backgroundColor);
            }

            // A condition of zero or less prints a red word in place of the bar.
            if (t.getCondition() <= 0) {
                panel.write("broken", left + offsetHorizontal, top + i++, Color.red, backgroundColor);
            } else {
                drawHealth(panel, left + offsetHorizontal, top + i++, t.getCondition(), len);
            }
            drawTemperature(panel, left + offsetHorizontal, top + i++, object.getTemperature());

            // Printed with one decimal and a literal percent sign, e.g. 12.5 becomes "Move
            // penalty: 12.5%".
            panel.write(String.format("Move penalty: %.1f%%", t.getMovementPenalty()), left + offsetHorizontal, top + i++, null, backgroundColor);

            for (IAttribute a : t.getAttributes()) {
                // Capitalises the first letter and lowercases the rest, e.g. "WET" becomes "Wet".
                String name = a.getName().substring(0, 1).toUpperCase() + a.getName().substring(1).toLowerCase();
                if (a.getDescription() != null && !a.getDescription().isEmpty())
                    s = String.format("%s: %s", name, a.getDescription());
                else
                    s = name;
                for (String ss : Tools.cutAtEvery(s, width - 1 - offsetHorizontal)) {
                    panel.write(ss, left + offsetHorizontal, top + i++, null, backgroundColor);
                }
            }
        } else if (object instanceof Item) {
            Item item = (Item) object;

            // Name and description are separated by a newline inside one string before wrapping.
            String s = String.format("%s\n%s", object.getName(), object.getDescriptionFormatted());
            for (String ss : Tools.cutAtEvery(s, width - 1 - offsetHorizontal)) {
                panel.write(ss, left + offsetHorizontal, top + i++, null, backgroundColor);
            }

            if (item.getCondition() <= 0) {
                panel.write("ruined", left + offsetHorizontal, top + i++, Color.red, backgroundColor);
            } else {
                drawHealth(panel, left + offsetHorizontal, top + i++, item.getCondition(), len);
            }
            drawTemperature(panel, left + offsetHorizontal, top + i++, object.getTemperature());

            panel.write(String.format("Weight: %.1f kg", item.getWeight()), left + offsetHorizontal, top + i++, null, backgroundColor);
            panel.write(String.format("Volume: %.1f %s", item.getVolume(), "m3"), left + offsetHorizontal, top + i++, null, backgroundColor);

            for (IAttribute a : item.getAttributes()) {
                String name = a.getName().substring(0, 1).toUpperCase() + a.getName().substring(1).toLowerCase();
                // With a null description the attribute prints its name alone, just as an empty
                // description does.
                if (a.getDescription() != null) {
                    if (a.getDescription() != null && !a.getDescription().isEmpty())
                        s = String.format("%s: %s", name, a.getDescription());
                    else
                        s = name;
                    for (String ss : Tools.cutAtEvery(s, width - 1 - offsetHorizontal)) {
                        panel.write(ss, left + offsetHorizontal, top + i++, null, backgroundColor);
                    }
                } else {
                    for (String ss : Tools.cutAtEvery(name, width - 1 - offsetHorizontal)) {
                        panel.write(ss, left + offsetHorizontal, top + i++, null, backgroundColor);
                    }
                }
            }

            // Contents are joined with commas on a single unwrapped row. i is not advanced here,
            // so the menu's ++i puts the menu on the next row.
            if (item instanceof ItemStorage) {
                ItemStorage stor = (ItemStorage) item;
                StringJoiner sj = new StringJoiner(", ");
                stor.getInventory().getItems().forEach(inv -> sj.add(inv.getName()));
                if (!stor.getInventory()
                    .getItems()
                    .isEmpty()) {
                    panel.write("Contains " + sj, left + offsetHorizontal, top + i, null, backgroundColor);
                }
            }
        } else if (object instanceof Entity) {
            Entity e = (Entity) object;
            // The profile comes from the player's AI, so the text reflects what the player knows
            // about this entity, not the entity's own data.
            Profile entityProfile = GameScreen.getPlayer().getAi().getProfileFrom(e);

            if (!sidebar) {
                StringBuilder sb = new StringBuilder();
                entityProfile.getInformation().forEach((key, value) -> sb.append(String.format("%s: %s\n", key, value)));
                String s;
                // A profile with no information entries is shown as "unknown creature".
                if (sb.toString().isEmpty()) {
                    s = "unknown creature";
                } else
                    s = sb.toString();
                for (String ss : Tools.cutAtEvery(s, width - 1 - offsetHorizontal)) {
                    panel.write(ss, left + offsetHorizontal, top + i++, null, backgroundColor);
                }
            }

            // Without body parts a single health bar is drawn. i is not advanced, so the menu
            // lands on the row just below the bar.
            if (e.getBodyparts().isEmpty()) {
                drawHealth(panel, left + offsetHorizontal, top + i, e.getHealth(), len);
            } else {
                vertOffset = i;

                // Each body part's status row is at i + ii, where ii counts parts and i counts
                // attribute lines written so far. Example: with i = 4, part A with one attribute
                // sits at row 4 and its attribute at row 5 (i becomes 5, ii becomes 1), so part B
                // sits at row 6.
                for (Bodypart b : e.getBodyparts()) {
                    if (b.isAmputated()) {
                        panel.write("torn", left + offsetHorizontal, top + i + ii, Color.red, backgroundColor);
                    } else if (b.getHealth() <= 0) {
                        panel.write("broken", left + offsetHorizontal, top + i + ii, Color.red, backgroundColor);
                    } else {
                        // The bar is at most 20 cells and at most half the box, e.g. 20 for width
                        // 50 and 15 for width 30. Its blink values come from the body part.
                        drawHealthBackground(panel, left + offsetHorizontal, top + i + ii, b.getHealth(), (int) Math.min(20,
                                width * 0.5f), b.getName(), b.getBlink(), b.getBlinkColor());
                    }
                    if (!b.isAmputated()) {
                        for (IAttribute a : b.getAttributes()) {
                            String name = a.getName().substring(0, 1).toUpperCase() + a.getName().substring(1).toLowerCase();
                            String s;
                            if (a.getDescription() != null && !a.getDescription().isEmpty())
                                s = String.format("%s: %s", name, a.getDescription());
                            else
                                s = name;
                            for (String ss : Tools.cutAtEvery(s, width - 1 - offsetHorizontal)) {
                                // The pre-increment puts each attribute line on the row after the
                                // part's own row.
                                panel.write(ss, left + offsetHorizontal, top + ii + ++i, null, backgroundColor);
                            }
                        }
                    }
                    ii++;
                }
                // A sidebar shows a stamina bar in place of the temperature row. It is placed at
                // top + ii after ii is raised by two.
                if (sidebar) {
                    ii += 2;
                    drawHealthBackground(panel, left + offsetHorizontal, top + ii++, e.getStamina(), len, "stamina");
                } else {
                    // Outside the sidebar, one blank row is left before the temperature bar.
                    i++;
                    drawTemperature(panel, left + offsetHorizontal, top + ii + i++, object.getTemperature());
                }
                if (e.getObjectWielding() != null) {
                    String s = "Holding a " + e.getObjectWielding()
                        .getName();
                    for (String ss : Tools.cutAtEvery(s, width - 1 - offsetHorizontal)) {
                        panel.write(ss, left + offsetHorizontal, top + ii + i++, null, backgroundColor);
                    }
                }
                if (!e.getAi()
                    .getJobs()
                    .isEmpty()) {
                    // Jobs are listed from the most urgent to the least.
                    List<Job> jobs = e.getAi()
                        .getJobs()
                        .stream()
                        .sorted(Comparator.comparing(Job::getUrgency)
                                        .reversed())
                        .collect(Collectors.toList());
                    for (Job job : jobs) {
                        // Every job line names the same AI target: "itself" when the target's
                        // instance id equals this entity's, the player's name for it otherwise,
                        // and "nothing" when there is no target.
                        String name = "nothing";
                        if (e.getAi()
                            .getTarget() != null) {
                            if (e.getAi()
                                .getTarget()
                                .getInstanceId() == e.getInstanceId()) {
                                name = "itself";
                            } else
                                name = GameScreen.getPlayer().getAi().getNameFrom(e.getAi()
                                    .getTarget());
                        }
                        // The job description is a format string filled with the target name,
                        // trimmed, and followed by the urgency, e.g. "Eating %s" with "itself" and
                        // urgency 3 prints "Eating itself: 3".
                        panel.write(String.format("%s: %s", String.format(job.getDescription(), name).trim(), job.getUrgency()), left + offsetHorizontal, top + ii + i++, null, backgroundColor);
                    }
                }

                if (e.getAttributes() != null)
                    for (IAttribute a : e.getAttributes()) {
                        String name = a.getName().substring(0, 1).toUpperCase() + a.getName().substring(1).toLowerCase();
                        String s;
                        if (a.getDescription() != null && !a.getDescription().isEmpty())
                            s = String.format("%s: %s", name, a.getDescription());
                        else
                            s = name;
                        for (String ss : Tools.cutAtEvery(s, width - 1 - offsetHorizontal)) {
                            panel.write(ss, left + offsetHorizontal, top + ii + i++, null, backgroundColor);
                        }
                    }
                // Skills form a second column starting at half the box width, with their own row
                // counter iii. Skills with a modifier of zero or less are skipped, and modifiers
                // are cut to whole numbers, e.g. 2.8 shows as 2.
                if (e instanceof EntityPlayer && !e.getSkills().isEmpty()) {
                    int iii = 0;
                    for (Skill skill : e.getSkills()) {
                        if (skill.getModifier() <= 0)
                            continue;
                        String name = skill.getName();
                        String s = String.format("%s %s", name, (int) skill.getModifier());
                        for (String ss : Tools.cutAtEvery(s, width - 1 - offsetHorizontal)) {
                            panel.write(ss, left + offsetHorizontal + width / 2, top + ii + iii++, null, backgroundColor);
                        }
                    }
                }
                if (!sidebar && e instanceof EntityPlayer) {
                    // Mood is printed with no decimals, e.g. 63.4 becomes "Mood: 63%".
                    panel.write(String.format("Mood: %.0f%%", e.getMoodVal()), left + offsetHorizontal, top + ii + i++, null, backgroundColor);
                    for (Mood m : e.getMoods()) {
                        // A positive modifier gets an explicit "+". A negative one already carries
                        // its minus sign, and zero prints as 0.
                        String s = " - " + m.getDescription() + " " + (m.getModifier() > 0 ? "+" : "") + m.getModifier();
                        for (String ss : Tools.cutAtEvery(s, width - 1 - offsetHorizontal)) {
                            panel.write(ss, left + offsetHorizontal, top + ii + i++, null, backgroundColor);
                        }
                    }
                }
            }
        } // Draw object
        // The pre-increment places the menu one row below the last row used, with '>' as the
        // cursor mark.
        menu.draw(panel, left + offsetHorizontal, top + ii + ++i, false, '>', '\0', backgroundColor);

    }

    /**
     * Writes corner glyphs at the four corners, one glyph along the top and bottom edges and
     * another down both sides. The title then overwrites part of the top edge.
     */
    private void drawBorder(AsciiPanel panel) {
        panel.write('\u00da', left, top);
        panel.write('\u00c0', left, top + height - 1);
        panel.write('\u00bf', left + width - 1, top);
        panel.write('\u00d9', left + width - 1,
                    top + height - 1);

        for (int i = 1; i < width - 1; i++) {
            panel.write('\u00c4', left + i, top);
            panel.write('\u00c4', left + i,
                        top + height - 1);
        }

        for (int i = 1; i < height - 1; i++) {
            panel.write('\u00b3', left, top + i);
            panel.write('\u00b3', left + width - 1,
                        top + i);
        }
        if (title != null) {
            // Centres the title plus its two bracket glyphs, e.g. width 50 and "INSPECT" (7
            // letters) give round(25 - 4.5) = 21 columns from left.
            int x = Math.round(width * 0.5f - (2 + title.length()) * 0.5f);
            panel.write(String.format("%s%s%s", '\u00b4', title, '\u00c3'), left + x,
                        top);
        }

    }

    /**
     * Health is treated as a fraction. It maps to a label: at most 0.01 is ruined, at most 0.25
     * badly damaged, at most 0.5 damaged, below 1 worn, and 1 or more pristine; e.g. 0.3 gives
     * "damaged". The label is then drawn as a bar.
     */
    private void drawHealth(AsciiPanel panel, int x, int y, double health, int len) {
        String s;
        if (health <= .01) {
            s = "ruined";
        } else if (health <= .25) {
            s = "badly damaged";
        } else if (health <= .5) {
            s = "damaged";
        } else if (health < 1) {
            s = "worn";
        } else {
            s = "pristine";
        }
        drawHealthBackground(panel, x, y, health, len, s);
    }

    /**
     * Draws a bar with no blink, passing blink 0 and black as the blink colour.
     */
    private void drawHealthBackground(AsciiPanel panel, int x, int y, double health, int len, String text) {
        drawHealthBackground(panel, x, y, health, len, text, 0, Color.black);
    }

    /**
     * Temperature bands: 70 and up very hot, 45 hot, 30 warm, 10 lukewarm, 0 cool, below 0 cold;
     * e.g. 12 gives "lukewarm". The bar is the label on its band colour, padded with spaces to at
     * least len cells, e.g. "lukewarm" with len 5 fills 9 cells.
     */
    private void drawTemperature(AsciiPanel panel, int x, int y, float temp) {
        Color c;
        String text;
        if (temp >= 70) {
            c = new Color(0x81, 0x3e, 0x3e);
            text = "very hot";
        } else if (temp >= 45) {
            c = new Color(0x81, 0x5f, 0x4d);
            text = "hot";
        } else if (temp >= 30) {
            c = new Color(0x81, 0x73, 0x60);
            text = "warm";
        } else if (temp >= 10) {
            c = new Color(0x81, 0x80, 0x67);
            text = "lukewarm";
        } else if (temp >= 0) {
            c = new Color(0x57, 0x62, 0x81);
            text = "cool";
        } else {
            c = new Color(0x3d, 0x45, 0x81);
            text = "cold";
        }
        int len = Math.max(this.len, text.length() + 1);
        for (int i = 0; i < len; i++) {
            if (text.length() > i) {
                panel.write(text.substring(i, i + 1), x + i, y, Color.white, c);
            } else {
                panel.write(' ', x + i, y, Color.white, c);
            }
        }
    }

    /**
     * The band colour is picked from health: 0.25, 0.5 and 0.75 are the upper bounds of the lower
     * three bands. Cells past the filled part are darkened twice, and every cell is blended toward
     * blinkColor by blink through GameScreen.blend.
     */
    private void drawHealthBackground(AsciiPanel panel, int x, int y, double health, int len, String text, float blink, Color blinkColor) {
        // The bar is widened so the label plus one spare cell always fits.
        len = Math.max(len, text.length() + 1);
        Color c;
        if (health <= .25) {
            c = new Color(0x81, 0x3e, 0x3e);
        } else if (health <= .5) {
            c = new Color(0x81, 0x5f, 0x42);
        } else if (health <= .75) {
            c = new Color(0x81, 0x7c, 0x59);
        } else {
            c = new Color(0x5c, 0x81, 0x63);
        }
        // Filled cells are health times the bar length, clamped to the cells left before the right
        // border. Example: len 20, health 0.4 and room to spare give 8 bright cells (0 to 7) and
        // 12 dark ones.
        double full = (float) Math.min(width - (x - left) - 1, len) * health;
        for (int i = 0; i < len; i++) {
            Color background = (full <= i) ? c.darker()
                .darker() : c;
            if (text.length() > i) {
                panel.write(text.substring(i, i + 1), x + i, y, Color.white, GameScreen.blend(background, blinkColor, blink));
            } else {
                panel.write(' ', x + i, y, Color.white, GameScreen.blend(background, blinkColor, blink));
            }
        }
    }

    @Override
    public IScreen onInput(@NotNull KeyEvent event) {
        // Keys go to the bound actions, and the screen itself is returned every time. Closing
        // happens only through onClose and GameScreen.
        keyHandler.press(event);
        return this;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public KeyHandler getKeyHandler() {
        return keyHandler;
    }

    public WorldObject getObject() {
        return object;
    }

    public void setObject(WorldObject object) {
        // The menu built in onOpen stays. Entries that captured a local variable keep acting on
        // the old object, while the drawn details follow the new one.
        this.object = object;
    }

    public boolean isShowBorder() {
        return showBorder;
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
    }

    public boolean isSidebar() {
        return sidebar;
    }

    public void setSidebar(boolean sidebar) {
        // Takes effect in displayOutput at once, but the menu entries were already chosen in the
        // constructor.
        this.sidebar = sidebar;
    }

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        // The key bindings reach the menu through this field, so they drive the new menu after
        // this call.
        this.menu = menu;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public char getBackgroundChar() {
        return backgroundChar;
    }

    public void setBackgroundChar(char backgroundChar) {
        this.backgroundChar = backgroundChar;
    }
}
