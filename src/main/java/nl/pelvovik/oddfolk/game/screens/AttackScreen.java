/*
 * Shows an inspect view of a target entity with a '>' marker beside one of its body parts. Up and
 * Down move the marker. Select makes the player attack that body part, ticks the world once and
 * closes the screen. Layout and drawing come from InspectScreen; this class only adds the marker
 * and the selection kept in slot.
 */
package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.util.List;

import nl.pelvovik.oddfolk.game.input.KeyHandler;
import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.entities.Bodypart;
import nl.pelvovik.oddfolk.game.world.entities.Entity;

import org.jetbrains.annotations.NotNull;

public class AttackScreen extends InspectScreen {

    private Entity object;
    private int slot = 0;

    public AttackScreen(int left, int top, int width, int height, Entity object) {
        super(left, top, width, height, object);
        this.object = object;
        // With a horizontal offset of 2, the marker drawn in displayOutput lands in column left +
        // 1, just left of the list text.
        this.offsetHorizontal = 2;
        this.backgroundColor = new Color(41, 29, 30);
        this.backgroundChar = '+';
    }

    @Override
    public void onOpen() {
        keyHandler.addKey(
                new Keybind("Close", c -> onClose(), Keybind.LEFT_OR_EXIT),
                new Keybind(c -> moveSlot(1), Keybind.DOWN),
                new Keybind(c -> moveSlot(-1), Keybind.UP),
                new Keybind("Select", c -> select(), Keybind.RIGHT_OR_SELECT)
        );
    }

    public void moveSlot(int delta) {
        slot += delta;
        // Clamps slot to 0..size-1: with four body parts, slot 3 plus 1 gives min(3, 4) = 3, and
        // slot 0 minus 1 gives max(0, -1) = 0.
        slot = Math.min(getList().size() - 1, Math.max(0, slot));
    }

    public List<Bodypart> getList() {
        return object.getBodyparts();
    }

    public void select() {
        Bodypart bodypart = getList().get(slot);
        GameScreen.getPlayer().attack(object, bodypart);
        GameScreen.getWorld().onTick();
        onClose();
    }

    @Override public void displayOutput(@NotNull AsciiPanel panel) {
        super.displayOutput(panel);
        // The marker row follows slot, counted from the list's first row at top + vertOffset, and
        // is written after the inherited output so it sits on top of it.
        panel.write('>', left + offsetHorizontal - 1, top + vertOffset + slot, Color.white, backgroundColor);
    }

    @Override public int getLeft() { return left; }

    @Override public void setLeft(int left) { this.left = left; }

    @Override public int getTop() { return top; }

    @Override public void setTop(int top) { this.top = top; }

    @Override public int getWidth() { return width; }

    @Override public void setWidth(int width) { this.width = width; }

    @Override public int getHeight() { return height; }

    @Override public void setHeight(int height) { this.height = height; }

    @Override public KeyHandler getKeyHandler() { return keyHandler; }

    @Override public WorldObject getObject() { return object; }

    @Override
    public void setObject(WorldObject object) {
        // A non-entity object is ignored and the current target is kept, since body parts are read
        // from Entity.
        if (!(object instanceof Entity)) return;
        this.object = (Entity) object;
    }

    public int getSlot() {
        return slot;
    }
}
