/*
 * Dispatches a key event to the first registered Keybind that lists its key code, in insertion
 * order, and falls back to a no-op binding when none matches.
 */
package nl.pelvovik.oddfolk.game.input;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class KeyHandler {

    private final List<Keybind> keybinds = new CopyOnWriteArrayList<>();
    /**
     * Returned when nothing matches; its action ignores the event and it has no key codes.
     */
    public static final Keybind NIL = new Keybind(e -> {
    }, (int[]) null);

    public KeyHandler addKey(Keybind... key) {
        keybinds.addAll(Arrays.asList(key));
        return this;
    }

    public Keybind press(KeyEvent keyEvent) {
        Keybind kb = keybinds.stream().filter(bind -> Arrays.stream(bind.getEvents()).anyMatch(code -> code == keyEvent.getKeyCode())).findFirst().orElse(NIL);
        kb.press(keyEvent);
        return kb;
    }


    public List<Keybind> getKeybinds() {
        return keybinds;
    }
}
