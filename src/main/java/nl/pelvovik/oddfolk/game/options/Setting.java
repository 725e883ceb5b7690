/*
 * Menu entry holding one typed, editable value. Its own KeyHandler turns left/right (Shift for 5
 * steps), Enter and exit keys into changeValue calls or toggles of the selected flag. For STRING
 * settings, handleInput also edits the text after the keybinds run. getText renders the value with
 * arrows, a cursor or yes/no, depending on the type.
 */
package nl.pelvovik.oddfolk.game.options;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;

import nl.pelvovik.oddfolk.game.input.KeyHandler;
import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.input.ModifierKey;
import nl.pelvovik.oddfolk.game.screens.Message;
import nl.pelvovik.oddfolk.game.screens.menu.Menu;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;

public class Setting extends MenuEntry {

    public enum Type {
        NOTHING,
        INTEGER,
        FLOAT,
        LONG,
        STRING,
        LIST,
        BOOLEAN
    }

    private String name;
    private String identifier;
    /**
     * Index into the List value, used only by LIST settings.
     */
    private int selectedListValue = 0;
    /**
     * -1 picks a per-type default in changeValue: 1 for INTEGER, 0.1 for FLOAT, 100 for LONG.
     */
    private float step = -1f;
    private Type type;
    private Object value;
    /**
     * Numeric limits for INTEGER, FLOAT and LONG; for STRING, maxBound is the maximum text length.
     */
    private int minBound, maxBound;
    /**
     * Whether text editing is on; it colours the message yellow and adds an underscore cursor in
     * getText.
     */
    private boolean selected;

    private final KeyHandler handler = new KeyHandler();

    private Setting(Message message, Callback callback) {
        super(message, callback);
    }

    public Setting(String name, String identifier, Type type, Object value, int minBound, int maxBound, float step) {
        this(new Message(name, null), null);
        this.identifier = identifier;
        this.type = type;
        this.name = name;
        this.value = value;
        this.minBound = minBound;
        this.maxBound = maxBound;
        this.step = step;
        // For a STRING the first activation only turns editing on; every other type routes the
        // event into handleInput.
        setCallback((e) -> {
            if (type == Type.STRING) {
                selected = true;
            } else {
                handleInput(e);
            }
        });
        // Left and right move by one step, or by five with Shift held. For a STRING, changeValue
        // only sets selected, so H and L also reach the text editing in handleInput.
        handler.addKey(new Keybind(e -> changeValue(ModifierKey.checkFor(e, ModifierKey.SHIFT) ? -5 : -1f), new int[]{KeyEvent.VK_LEFT, KeyEvent.VK_H, KeyEvent.VK_NUMPAD4}),
                new Keybind(e -> changeValue(ModifierKey.checkFor(e, ModifierKey.SHIFT) ? 5 : 1f), new int[]{KeyEvent.VK_RIGHT, KeyEvent.VK_L, KeyEvent.VK_NUMPAD6}),
                new Keybind(e -> {
                    // Enter toggles editing for text; for other types it advances one step, which
                    // flips a BOOLEAN and moves a LIST to its next item.
                    if (type == Type.STRING) {
                        selected = !selected;
                    } else {
                        changeValue(1f);
                    }
                }, new int[]{KeyEvent.VK_ENTER}));
        // Text settings leave editing only on Escape, so Q and Backspace from Keybind.EXIT stay
        // free to type and delete.
        if (type == Type.STRING) {
            handler.addKey(new Keybind(e -> selected = false, new int[]{KeyEvent.VK_ESCAPE}));
        } else {
            handler.addKey(new Keybind(e -> selected = false, Keybind.EXIT));
        }
    }

    /**
     * Matches identifiers case-insensitively, returns the first match, and returns null when no
     * Setting has the identifier.
     */
    public static Setting getFrom(Menu menu, String identifier) {
        return (Setting) menu.getEntries().stream().filter(s -> s instanceof Setting)
                .filter(s -> ((Setting) s).identifier.equalsIgnoreCase(identifier))
                .findFirst().orElse(null);
    }

    /**
     * Keybinds fire first. The text is then edited whenever the type is STRING and the key is
     * neither Enter nor the exit key, whatever selected holds.
     */
    public void handleInput(KeyEvent event) {
        handler.press(event);
        boolean wantsExit;
        if (type == Type.STRING) {
            wantsExit = event.getKeyCode() == KeyEvent.VK_ESCAPE;
        } else {
            wantsExit = Arrays.stream(Keybind.EXIT).anyMatch(i -> i == event.getKeyCode());
        }
        if (event.getKeyCode() != KeyEvent.VK_ENTER && !wantsExit && type == Type.STRING) {
            String s = String.valueOf(value);
            if (event.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                if (s.length() > 0) {
                    s = s.substring(0, Math.max(0, s.length() - 1));
                }
            } else if (s.length() < maxBound) {
                // Key chars above 256 are dropped, including KeyEvent.CHAR_UNDEFINED from keys
                // with no character. Text stops growing at maxBound characters.
                if (event.getKeyChar() <= 256) s += event.getKeyChar();
            }
            value = s;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdentifier() {
        return identifier;
    }

    @Override
    public Message getMessage() {
        // The colour is recomputed on every call, so it follows selected without extra
        // bookkeeping.
        super.getMessage().setColor(selected ? Color.yellow : null);
        return super.getMessage();
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    /**
     * amount is a multiple of step, not an absolute change.
     */
    public void changeValue(float amount) {
        switch (type) {
            case INTEGER:
                int i = (int) value;
                // amount is cast to int before multiplying, and an out-of-range result is rejected
                // rather than clamped. With value 9, max 10, step 1 and +5, the result 14 is
                // refused and the value stays 9.
                i += (int) amount * (step == -1 ? 1 : (int) step);
                if (!(i < minBound || i > maxBound)) { //If the value stays in bounds
                    value = i;
                }
                break;
            case FLOAT:
                float f = (float) value;
                f += amount * (step == -1 ? 0.1f : step);
                // Math.max with a float yields a float, so the value stays a Float. With value
                // 0.95, range 0 to 1 and +1, the result 1.05 is clamped to 1.0.
                value = Math.max(minBound, Math.min(maxBound, f));
                break;
            case LONG:
                long l = (long) value;
                l += (long) amount * (step == -1 ? 100 : (long) step);
                // Math.max with a long yields a long, keeping the value a Long so the (long) cast
                // on the next call still works.
                value = Math.max(minBound, Math.min(maxBound, l));
                break;
            case STRING:
                if (!selected) {
                    selected = true;
                }
                break;
            case LIST:
                // Worked wrap for a size-3 list: index 0 with -1 gives -1 % 3 + 3 = 2, then 2 % 3
                // = 2; index 2 with +1 gives 3 % 3 = 0. An empty list makes the modulo throw
                // ArithmeticException.
                selectedListValue = (int) (selectedListValue + amount);
                if (selectedListValue < 0) { // We've gone below 0.
                    // Wrap the negative index back into the list's range.
                    selectedListValue = selectedListValue % ((List) value).size() + ((List) value).size();
                }
                selectedListValue %= ((List) value).size(); // Now make sure it'll start from 0 again.
                break;
            case BOOLEAN:
                // A value that is not a Boolean, such as null, becomes true.
                if (value instanceof Boolean) {
                    value = !(boolean) value;
                } else {
                    value = true;
                }
                break;
        }
    }

    public int getSelectedListValue() {
        return selectedListValue;
    }

    public void setSelectedListValue(int selectedListValue) {
        this.selectedListValue = selectedListValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public int getMinBound() {
        return minBound;
    }

    public void setMinBound(int minBound) {
        this.minBound = minBound;
    }

    public int getMaxBound() {
        return maxBound;
    }

    public void setMaxBound(int maxBound) {
        this.maxBound = maxBound;
    }

    @Override
    public String getText() {
        String value;
        // NOTHING shows only the label; the other types append ": " and the rendered value.
        switch (type) {
            case NOTHING:
                return super.getText();
            case STRING:
                value = String.format("%s%s", this.value, selected ? "_" : "");
                break;
            case LIST:
                value = String.format("< %s >", ((List) this.value).get(selectedListValue));
                break;
            case BOOLEAN:
                // "no" is padded to match the width of "yes".
                value = (boolean) this.value ? "< yes >" : "< no  >";
                break;
            default:
                // String.valueOf lets Integer, Float and Long share one parse. An arrow shows only
                // on sides with room left: value 0 with range 0 to 10 renders "  0 >".
                float v = Float.parseFloat(String.valueOf(this.value));
                value = String.format("%s %s %s", v > minBound ? "<" : " ", this.value, v < maxBound ? ">" : " ");
                break;
        }
        return super.getText() + ": " + value;
    }
}
