/*
 * Vertical list of entries with one selected slot: move and setSlot shift the slot, wrapping or
 * clamping by the wrap flag, select calls the selected entry's callback, and draw writes one row
 * per entry, marking the selected one. addEntries tells each entry its menu.
 */
package nl.pelvovik.oddfolk.game.screens.menu;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Menu {

    private final List<MenuEntry> entries = new ArrayList<>();

    private int slot;
    private boolean wrap;

    public Menu(MenuEntry... entries) {
        addEntries(entries);
    }

    public void draw(AsciiPanel panel, int x, int y, boolean center, char left, char right) {
        draw(panel, x, y, center, left, right, null);
    }

    /**
     * With center, x is the midpoint: "Yes" at 20 starts at 20 - round(1.5) = 18, or 17 when
     * selected to fit the left marker. Otherwise unselected rows shift one right to align with
     * marked text, and a marker of 0 draws nothing.
     */
    public void draw(AsciiPanel panel, int x, int y, boolean center, char left, char right, Color back) {
        for (MenuEntry e : entries) {
            String message = e.getText();
            Color color = e.getMessage().getColor();
            boolean s = isSelected(e);

            int xx = x;

            if (center) {
                xx -= Math.round(message.length() * .5f) + (s ? 1 : 0);
            } else {
                xx += s ? 0 : 1;
            }

            panel.write((s && left != 0 ? left : "") + message + (s && right != 0 ? right : ""), xx, y++, color, back);
        }
    }

    public void clear() {
        entries.clear();
    }

    public void addEntries(MenuEntry... entries) {
        this.entries.addAll(Arrays.asList(entries));
        Arrays.stream(entries).forEach((e) -> e.setOrigin(this));
    }

    public boolean isSelected(MenuEntry entry) {
        // MenuEntry does not override equals, so this is an identity check; an empty menu makes
        // get throw IndexOutOfBoundsException.
        return entry.equals(entries.get(slot));
    }

    public void setSlot(int slot) {
        if (entries.isEmpty()) {
            return;
        }

        // With 5 entries, wrapping turns 6 into 1 and -1 into 4, while clamping turns them into 4
        // and 0. An empty menu leaves the slot unchanged.
        if (wrap) {
            for (; slot >= entries.size(); slot -= entries.size());
            for (; slot < 0; slot += entries.size());
        } else {
            slot = Math.min(entries.size() - 1, Math.max(0, slot));
        }

        this.slot = slot;
    }

    public void select(int slot, KeyEvent event) {
        if (entries.isEmpty()) {
            return;
        }

        entries.get(slot).getCallback().select(event);
    }

    public void move(int amount) {
        this.setSlot(this.slot + amount);
    }

    public void moveDown(int amount) {
        this.move(amount);
    }

    public void moveDown() {
        this.moveDown(1);
    }

    public void moveUp(int amount) {
        this.move(-amount);
    }

    public void moveUp() {
        this.moveUp(1);
    }

    public void select() {
        select(this.slot, null);
    }

    public void select(KeyEvent event) {
        select(this.slot, event);
    }

    public boolean isWrap() {
        return wrap;
    }

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    public List<MenuEntry> getEntries() {
        return entries;
    }

}
