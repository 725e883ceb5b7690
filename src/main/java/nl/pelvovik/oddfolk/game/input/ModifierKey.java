/*
 * Maps modifier keys to their extended-modifier masks and tests whether a key event has them held
 * down.
 */
package nl.pelvovik.oddfolk.game.input;

import java.awt.event.KeyEvent;

public enum ModifierKey {

    ALT(KeyEvent.ALT_DOWN_MASK),
    ALT_GR(KeyEvent.ALT_GRAPH_DOWN_MASK),
    SHIFT(KeyEvent.SHIFT_DOWN_MASK),
    CONTROL(KeyEvent.CTRL_DOWN_MASK),
    MOD(KeyEvent.META_DOWN_MASK);

    private final int mask;

    /**
     * Passes when every expected modifier is held and ignores extra ones, so SHIFT with Shift+Ctrl
     * down is true. With no arguments the mask is 0, so the result is always true.
     */
    public static boolean checkFor(KeyEvent e, ModifierKey... expectedModifiers) {
        int expectedModifierMask = 0;
        for (ModifierKey expectedModifier : expectedModifiers) {
            expectedModifierMask |= expectedModifier.mask;
        }
        return (e.getModifiersEx() & expectedModifierMask) == expectedModifierMask;
    }

    private ModifierKey(int mask) {
        this.mask = mask;
    }

    public int getMask() {
        return mask;
    }
}
