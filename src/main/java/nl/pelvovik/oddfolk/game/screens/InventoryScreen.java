package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.input.KeyHandler;
import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.screens.menu.Menu;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;
import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.Inventory;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

import org.jetbrains.annotations.NotNull;

/**
 * Displays an inventory, together with the items in the vicinity of its owner.
 */
public class InventoryScreen implements IScreen {
    /**
     * Inventory.
     */
    private Inventory inventory;

    /**
     * Owner of the inventory.
     */
    private final Entity entity;

    /**
     * Key handling.
     */
    private KeyHandler keyHandler;

    /**
     * Menu layout.
     */
    private int left, top, width, height;

    /**
     * Index of category in list of entries.
     */
    private int catIndex;

    /**
     * Minimum title offset, past the category tabs.
     */
    private int catListPadding;

    /**
     * Inspect column.
     */
    private InspectScreen inScreen;

    /**
     * Current category.
     */
    private Category category;

    /**
     * Background color.
     */
    protected Color backgroundColor = new Color(30, 27, 24);

    /**
     * Character color.
     */
    protected Color charColor = backgroundColor.brighter();

    /**
     * Background character.
     */
    protected char backgroundChar = '.';

    /**
     * Whether this inventory screen is in interact mode.
     */
    private boolean selected = true;

    /**
     * If true, the vicinity list has focus instead of the inventory.
     */
    protected boolean vicinityFocus = false;

    /**
     * Slot number.
     */
    private int slot = 0;

    /**
     * Scroll amount.
     */
    private int scroll = 0;

    /**
     * Constructor.
     */
    public InventoryScreen(Inventory inventory, Entity entity) {
        this.inventory = inventory;
        this.entity = entity;
        keyHandler = new KeyHandler();
        inScreen = null;
        // Keybinds are only registered here. Their lambdas run on later key presses, so using
        // inScreen inside them is fine even though it is assigned below.
        onOpen();
        top = 2;
        left = 2;
        // The window is inset by 2 cells on every side, so an 80-column panel gives a width of 76.
        width = Main.mainWindow.getPanel().getWidthInCharacters() - 4;
        height = Main.mainWindow.getPanel().getHeightInCharacters() - 4;
        // The inspect column takes the rightmost third of the window. With width 76 it starts at
        // column 2 + 76 - 25 = 53 and is 24 wide.
        inScreen =
            new InspectScreen(left + width - (width / 3), top + 1, (width / 3) - 1, height - 2, getItem(false));
        inScreen.setShowBorder(false);
        // vicinityFocus is still false at this point, so both calls read the inventory list. With
        // an empty inventory the inspect column gets no menu.
        if (getItem(false) != null) inScreen.setMenu(getMenuFrom(getItem(vicinityFocus)));
        inScreen.offsetHorizontal = 0;
        // The list starts with focus instead of the inspect column. This call also paints the
        // inspect column's background.
        setSelected(false);
    }

    @Override
    public void onOpen() {
        keyHandler.addKey(
            new Keybind(code -> onClose(), Keybind.LEFT_OR_EXIT),
            new Keybind(code -> moveSlot(1), Keybind.DOWN),
            new Keybind(code -> moveSlot(-1), Keybind.UP),
            new Keybind(code -> wieldItem(getItem(vicinityFocus)), new int[]{KeyEvent.VK_W}),
            new Keybind(code -> {
                // Switches between the inventory and vicinity lists.
                vicinityFocus = !vicinityFocus;
                // Re-clamps the slot to the newly focused list and refreshes the inspect column.
                // moveSlot also drops vicinity focus again when nothing is nearby.
                moveSlot(0);
            }, new int[]{KeyEvent.VK_S}),
            new Keybind(code -> moveCat(1), Keybind.TAB_NEXT),
            new Keybind(code -> moveCat(-1), Keybind.TAB_PREV),
            new Keybind(this::select, Keybind.RIGHT_OR_SELECT)
        );
    }

    /**
     * Set the category.
     * @param catIndex
     */
    private void setCatIndex(int catIndex) {
        // Tabs are rebuilt from the current items, so the index wraps against the current tab
        // count.
        Category[] tabs = catTabs();
        if(tabs.length == 0) {
            this.catIndex = 0;
            return;
        }
        // Wraps the index in both directions. With 3 tabs, 3 becomes 0 and -1 becomes 2.
        for(; catIndex >= tabs.length; catIndex -= tabs.length);
        for(; catIndex < 0; catIndex += tabs.length);
        this.catIndex = catIndex;
        this.category = catTabs()[this.catIndex];
        moveSlot(0);
    }

    /**
     * Move category left or right.
     * @param amount
     */
    private void moveCat(int amount) {
        setCatIndex(this.catIndex + amount);
    }

    /**
     * Return all headers that will be shown in the category bar.
     * @return array.
     */
    private Category[] catTabs() {
        // null stands for the "all" tab, so the array always holds at least one entry. Its order
        // follows HashSet iteration, not category order.
        Set<Category> categoriesPresent = new HashSet<>();
        categoriesPresent.add(null);
        // Only the inventory's own items decide the tabs; vicinity items never add one.
        this.getList(null, false).forEach(i -> categoriesPresent.add(i.getCategory()));
        return categoriesPresent.toArray(new Category[0]);
    }

    /**
     * Gets list of items for the set category.
     * @return list of Item.
     */
    private List<Item> getList() {
        return getList(category, false);
    }

    /**
     * Gets list of items for the given category.
     * @return list of Item.
     */
    private List<Item> getList(Category category, boolean vicinityFocus) {
        // With a null category, or for the vicinity, which is shown whole, the source list is
        // returned as is. Otherwise a filtered list is built.
        List<Item> items = vicinityFocus ? this.getVicinity() : this.inventory.getItems();
        if(category == null || vicinityFocus)
            return items;
        return items.stream().filter(i -> i.getCategory() == category).collect(Collectors.toList());
    }

    /**
     * Gets item on curSlot. Returns null if there are no items.
     * @return item (or null if there is no item).
     */
    protected Item getItem(boolean vicinityFocus) {
        // Returns null on an empty list. Otherwise slot must already lie within the list, which
        // moveSlot keeps true.
        if(getList(category, vicinityFocus) == null || getList(category, vicinityFocus).isEmpty()) return null;
        return getList(category, vicinityFocus).get(slot);
    }

    /**
     * Move idx slot.
     * @param i amount to move slot.
     */
    private void moveSlot(int i) {
        // if hasn't got a vicinity anymore
        if(vicinityFocus && !hasVicinity())
            vicinityFocus = false;
        slot += i;
        // Clamps slot to [0, size - 1]; with 5 items, slot 4 + 1 stays 4. On an empty list this
        // yields -1, and getItem returns null before indexing.
        slot = Math.min(getList(category, vicinityFocus).size() - 1,  Math.max(0, slot));
        Item item = getItem(vicinityFocus);
        inScreen.setObject(item);
        // The inspect column and its menu are rebuilt after every move so they match the item
        // under the cursor.
        inScreen.setMenu(getMenuFrom(item));
    }

    /**
     * Generate menu from the given item.
     * @param item item.
     * @return (new) Menu.
     */
    private Menu getMenuFrom(Item item) {
        Menu menu = new Menu();
        // Take is only offered for items outside the player's own inventory: another entity's
        // inventory, or the vicinity list.
        if (!isYours() || vicinityFocus)
            menu.addEntries(new MenuEntry("Take to inventory", null, (e) -> {takeItem(item); setSelected(false);}));
        menu.addEntries(new MenuEntry("Hold", null, (e) -> {wieldItem(item); setSelected(false);}));
        if (item != null) {
            item.getFlags(Flag.EventType.CONSUME).forEach(f ->
                menu.addEntries(new MenuEntry(f.getDescription().toLowerCase(), Color.white, e -> {
                    f.getOnEvent().on(GameScreen.getPlayer(), Flag.EventType.USE, null, item);
                    setSelected(false);
                    // Focus returns to the list, and the slot is re-clamped in case the effect
                    // removed the item from it.
                    moveSlot(0);
                }))
            );
        }
        return menu;
    }

    /**
     * Select item. 
     */
    public void select(KeyEvent code) {
        // Refreshes the inspect column for the current item before it gets key focus.
        moveSlot(0);
        setSelected(true);
    }

    /**
     * Move item to inventory.
     * @param item item.
     */
    private void takeItem(Item item) {
        if (item == null)
            return;
        GameScreen.getPlayer().pickup(item);
    }

    /**
     * Toggle selection.
     * @param selected whether or not an item is selected.
     */
    private void setSelected(boolean selected) {
        this.selected = selected;
        inScreen.setBackgroundColor(selected ? new Color(46, 52, 63) : new Color(33, 38, 40));
    }

    @Override
    public void onClose() {
        // The first exit only leaves the inspect column; a second exit closes the screen.
        if (selected) {
            setSelected(false);
            return;
        }
        GameScreen.getInstance().setInvScreen(null);
    }

    /**
     * Text format for numbers.
     */
    final NumberFormat format = new DecimalFormat("#.##");

    @Override
    public void displayOutput(@NotNull AsciiPanel panel) {
        // An exception while drawing is printed and the rest of the frame is skipped.
        try {
            // draw window
            int left = this.left + 1;
            // The list area excludes the inspect third: 76 - 25 = 51.
            int width = this.width - this.width / 3;
            panel.clear(backgroundChar, left, top, width, height, charColor, backgroundColor);
            // draw border
            drawBorder(panel);
            // draw categories
            Category[] tabs = catTabs();
            // Absolute row of the first item line, two rows lower when the tab bar is drawn.
            int start = 4;
            // With only the "all" tab the bar is hidden and the category is forced to null.
            if(tabs.length <= 1) {
                this.category = null;
            } else {
                // A tab that went away, such as the last one after its last item was wielded,
                // moves the index to the last tab left.
                catIndex = Math.min(catIndex, tabs.length - 1);
                this.category = tabs[catIndex];
                int xx = left + 1;
                panel.write('´', xx++, top);
                for(Category tab : tabs) {
                    String s = String.format(tab == tabs[catIndex] ? "[%s]" : " %s ", tab == null ? "all" : tab);
                    panel.write(s, xx, top, tab == null ? Color.white : tab.getColor(), Color.black);
                    xx += s.length();
                }
                panel.write('Ã', xx, top);
                // The title must start past the tabs; drawBorder uses this as its minimum offset.
                catListPadding = xx + 2;
                start += 2;
            }
            // Each list gets height/2 - 3 rows, e.g. 7 rows when height is 20. The inventory shows
            // the cursor unless the vicinity list is focused and non-empty.
            showItems(panel, getList(this.category, false), !vicinityFocus || !hasVicinity(), start, left, height/2 - 3);
            
            // vicinity
            if (hasVicinity()) {
                // The vicinity list ignores the category and starts 3 rows below the mid-height
                // divider.
                showItems(panel, getList(null, true), vicinityFocus, top + (height/2) + 3, left, height/2 - 3);
                
            }
            inScreen.displayOutput(panel);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Draw an inventory page
     * @param panel
     * @param items
     * @param selected
     * @param top
     * @param left
     */
    private void showItems(AsciiPanel panel, List<Item> items, boolean selected, int top, int left, int maxHeight) {
        if(items == null || items.isEmpty()) {
            panel.write("<Empty>", left + 3, top + 3, null, backgroundColor);
            return;
        }
        int maxLength = 0;
        // Number column width is the digit count of the item total plus 2, e.g. 150 items gives 5.
        int maxNumLength = String.valueOf(items.size()).length() + 2;
        // Aims to keep the cursor mid-list. With maxHeight 7 and slot 10: 10 - round(3.5) = 6.
        int s = slot - (int)Math.round(maxHeight * .5);
        int inc = 0;
        // While the cursor is in the upper half (s < 0), scroll is 0. scroll and slot are fields
        // shared by both lists, so each list sets scroll for itself.
        scroll = Math.max(0, Math.min(s, items.size() - maxHeight));
        // The name column is as wide as the longest name plus 2.
        for(Item item : items)
            if(maxLength < item.getName().length() + 2)
                maxLength = item.getName().length() + 2;
        panel.write('#', left + 3, top - 1, null, backgroundColor);
        panel.write("name", left + maxNumLength + 5, top - 1, null, backgroundColor);
        panel.write("kg", left + maxNumLength + maxLength + 4, top - 1, null, backgroundColor);
        panel.write("m3", left + maxNumLength + maxLength + 10, top - 1, null, backgroundColor);
        // Scrollbar thumb row. With 20 items and 7 rows at scroll 6: 6 / 13 * 7 ≈ 3. It is only
        // drawn when the list is longer than maxHeight, so the divisor is positive there.
        int scrollPerc = Math.round(((float)scroll/(items.size() - (float)maxHeight))*(float)maxHeight);
        for (int i = scroll; i < Math.min(maxHeight + scroll, items.size()); i++) {
            Item item = items.get(i);
            if (items.size() > maxHeight)
                panel.write((char)( (i-scroll) == Math.max(0, scrollPerc - 1) ? 216 : 179), left, top + (i-scroll), null, backgroundColor);
            // draw slot underneath cursor
            if(selected)
                panel.write('>', left + 1, top + slot - scroll, new Color(204, 200, 127), backgroundColor);
            // Shown numbers are 1-based.
            panel.write(String.valueOf(i + 1), left + 3, top + inc, Color.gray, backgroundColor);
            panel.write(item.getSymbol(), left + maxNumLength + 3, top + inc, item.getColor(), backgroundColor);
            panel.write(item.getName(), left + maxNumLength + 5, top + inc, null, backgroundColor);
            // "#.##" prints at most two decimals and drops trailing zeros: 3.456 gives "3.46", 4.0
            // gives "4".
            panel.write(format.format(item.getWeight()), left + maxNumLength + maxLength + 4, top + inc, Color.gray, backgroundColor);
            panel.write(format.format(item.getVolume()), left + maxNumLength + maxLength + 10, top + inc, Color.gray, backgroundColor);
            // The category column appears only on the "all" tab, where every item's category must
            // be non-null.
            if(category == null)
                panel.write(item.getCategory().toString(), left + maxNumLength + maxLength + 16, top + inc, item.getCategory().getColor(), backgroundColor);
            inc++;
        }
        // Totals cover the whole list, not just the visible rows.
        float totalWeight = 0, totalVolume = 0;
        for(Item i : items) {
            totalWeight += i.getWeight();
            totalVolume += i.getVolume();
        }
        panel.write("Total:", left + 1, top + inc + 1, null, backgroundColor);
        panel.write(String.valueOf(items.size()), left + 3, top + inc + 2, Color.gray, backgroundColor);
        panel.write(format.format(totalWeight), left + maxNumLength + maxLength + 4, top + inc + 2, Color.gray, backgroundColor);
        panel.write(format.format(totalVolume), left + maxNumLength + maxLength + 10, top + inc + 2, Color.gray, backgroundColor);
        // The quantity limit shows only when positive; the weight and volume limits always show.
        if(inventory.getMaxQuantity() > 0)
            panel.write(String.format(" / %s", inventory.getMaxQuantity()), left + 3, top + inc + 3, Color.gray, backgroundColor);
        panel.write(String.format(" / %s", format.format(inventory.getMaxWeight())), left + maxNumLength + maxLength + 4, top + inc + 3, Color.gray, backgroundColor);
        panel.write(String.format(" / %s", format.format(inventory.getMaxVolume())),  left + maxNumLength + maxLength + 10, top + inc + 3, Color.gray, backgroundColor);
    }


    private void drawBorder(AsciiPanel panel) {
        panel.write('Ú', left, top);
        panel.write('À', left, top + height - 1);
        panel.write('¿', left + width - 1, top);
        panel.write('Ù', left + width - 1, top + height - 1);
        // Column of the divider before the inspect column: 2 + 76 - 25 - 1 = 52.
        int xx = left + this.width - (this.width / 3) - 1;
        for(int i = 1; i < width - 1; i++) {
            panel.write('Ä', left + i, top);
            panel.write('Ä', left + i, top + height - 1);
        }
        for(int i = 1; i < height - 1; i++) {
            panel.write('³', left, top + i);
            panel.write('³', left + width - 1, top + i);
            panel.write('³', xx, top + i);
        }

        if (hasVicinity()) {
            // Row of the divider between the two lists: with top 2 and height 20, 2 + 10 - 1 = 11.
            int h = top + height / 2 - 1;
            for(int i = 1; i < xx - 1; i++) {
                panel.write('Ä', left + i, top);
                panel.write('Ä', left + i, h);
            }
            panel.write('Ã', left, h);
            panel.write('´', xx, h);
            String name = "VICINITY";
            // Centred on the full width but never left of the tabs. Width 76 with an 8-letter name
            // gives round(38 - 5) = 33.
            int x = Math.max(Math.round(width * .5f - (2 + name.length()) * .5f), catListPadding);
            panel.write(String.format("%s%s%s", '´', name, 'Ã'), left + x, h);
        }
        panel.write('Â', xx, top);
        panel.write('Á', xx, top + height - 1);

        int x = Math.max(Math.round(width * .5f - (2 + inventory.getName().length()) * .5f), catListPadding);
        panel.write(String.format("%s%s%s", '´', inventory.getName().toUpperCase(), 'Ã'), left + x, top);
    }

    /**
     * @return items in the vicinity of the entity.
     */
    private List<Item> getVicinity() {
        return entity == null ? List.of() : entity.getAi().getVicinity();
    }

    /**
     * @return whether there is any item in the vicinity.
     */
    private boolean hasVicinity() {
        return !getVicinity().isEmpty();
    }

    @Override
    public IScreen onInput(KeyEvent event) {
        // While the inspect column has focus, only these exit keys reach this screen's handler;
        // every other key goes to the inspect column.
        if(!selected || List.of(KeyEvent.VK_BACK_SPACE, KeyEvent.VK_ESCAPE, KeyEvent.VK_H, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_Q).contains(event.getKeyCode()))
            keyHandler.press(event);
        else
            inScreen.getKeyHandler().press(event);
        return this;
    }

    /**
     * @return Inventory.
     */
    public Inventory getInventory() {
        return inventory;
    }

    @Override
    public KeyHandler getKeyHandler() {
        return keyHandler;
    }

    /**
     * @param keyHandler
     */
    public void setKeyHandler(KeyHandler keyHandler) {
        this.keyHandler = keyHandler;
    }

    /**
     * @return whether this inventory is your player's inventory.
     */
    public boolean isYours() {
        // Only the player's inventory counts as yours, so other entities' inventories offer Take.
        return this.entity instanceof EntityPlayer;
    }

    /**
     * Remove item from inventory and set as wielded object.
     * @param item item.
     */
    private void wieldItem(Item item) {
        // Nothing to hold on an empty list, so what is held stays.
        if (item == null) return;
        // The held object is put back first: items go into this inventory, tiles are placed at the
        // player's location.
        WorldObject wielding = GameScreen.getPlayer().getObjectWielding();
        if(wielding instanceof Item) {
            inventory.addItem((Item)wielding);
        } else if (wielding instanceof Tile) {
            GameScreen.getWorld().setTile(GameScreen.getPlayer().getLocation(), (Tile)wielding);
        }
        GameScreen.getPlayer().setObjectWielding(item);
        inventory.removeItem(item);
        item.remove();
        // The list shrank, so the slot is re-clamped.
        moveSlot(0);
    }

    public Entity getEntity() {
        return entity;
    }
}
