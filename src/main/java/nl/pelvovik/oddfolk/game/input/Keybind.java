/*
 * Pairs an Action with the key codes that trigger it and two display strings: keyString, which
 * lists the keys, and actionString, a label. KeyHandler matches codes from getEvents and calls
 * press, which only forwards the event to the Action.
 */
package nl.pelvovik.oddfolk.game.input;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.StringJoiner;

public class Keybind {

    /**
     * Shared key-code groups, several of which overlap: U is in TAB_NEXT and UP_RIGHT, and Y is in
     * TAB_PREV and UP_LEFT. A handler holding bindings for both only fires the one added first.
     */
    public static int[] UP = {KeyEvent.VK_K, KeyEvent.VK_UP, KeyEvent.VK_KP_UP, KeyEvent.VK_NUMPAD8};
    public static int[] DOWN = {KeyEvent.VK_J, KeyEvent.VK_DOWN, KeyEvent.VK_KP_DOWN, KeyEvent.VK_NUMPAD2};
    public static int[] LEFT = {KeyEvent.VK_H, KeyEvent.VK_LEFT, KeyEvent.VK_KP_LEFT, KeyEvent.VK_NUMPAD4};
    public static int[] RIGHT = {KeyEvent.VK_L, KeyEvent.VK_RIGHT, KeyEvent.VK_KP_RIGHT, KeyEvent.VK_NUMPAD6};
    public static int[] RIGHT_OR_SELECT = {KeyEvent.VK_L, KeyEvent.VK_RIGHT, KeyEvent.VK_KP_RIGHT, KeyEvent.VK_NUMPAD6, KeyEvent.VK_ENTER, KeyEvent.VK_SPACE};
    public static int[] SELECT = {KeyEvent.VK_ENTER, KeyEvent.VK_SPACE};
    public static int[] LEFT_OR_EXIT = {KeyEvent.VK_H, KeyEvent.VK_LEFT, KeyEvent.VK_KP_LEFT, KeyEvent.VK_NUMPAD4, KeyEvent.VK_Q, KeyEvent.VK_ESCAPE, KeyEvent.VK_BACK_SPACE};
    public static int[] EXIT = {KeyEvent.VK_Q, KeyEvent.VK_ESCAPE, KeyEvent.VK_BACK_SPACE};
    public static int[] TAB_NEXT = {KeyEvent.VK_PAGE_DOWN, KeyEvent.VK_TAB, KeyEvent.VK_U, KeyEvent.VK_PLUS, KeyEvent.VK_ADD};
    public static int[] TAB_PREV = {KeyEvent.VK_PAGE_UP, KeyEvent.VK_Y, KeyEvent.VK_MINUS, KeyEvent.VK_SUBTRACT};
    public static int[] UP_RIGHT = {KeyEvent.VK_U, KeyEvent.VK_NUMPAD9};
    public static int[] UP_LEFT = {KeyEvent.VK_Y, KeyEvent.VK_NUMPAD7};
    public static int[] DOWN_RIGHT = {KeyEvent.VK_N, KeyEvent.VK_NUMPAD3};
    public static int[] DOWN_LEFT = {KeyEvent.VK_B, KeyEvent.VK_NUMPAD1};

    private String keyString;
    private int[] events;
    private Action action;
    private String actionString;

    /**
     * Builds keyString from each code's KeyEvent.getKeyText name, upper-cased and comma-joined, so
     * VK_H and VK_J give "H,J". The string passed to the delegate constructor is then overwritten,
     * null codes give an empty string, and actionString is left empty.
     */
    public Keybind(Action action, int... events) {
        this("", action, events == null ? "" : KeyEvent.getKeyText(events[0]).toUpperCase(), events);
        StringJoiner sj = new StringJoiner(",");
        if (events != null) {
            Arrays.stream(events).forEach(e -> {
                sj.add(KeyEvent.getKeyText(e).toUpperCase());
            });
        }
        keyString = sj.toString();
    }

    public Keybind(String actionString, Action action, int... events) {
        // Delegates first so keyString is derived, then replaces the empty label.
        this(action, events);
        this.actionString = actionString;
    }

    public Keybind(String actionString, Action action, String keyString, int... events) {
        this.actionString = actionString;
        this.action = action;
        this.keyString = keyString;
        // The array is kept as given, so later changes to it change which keys this binding
        // matches.
        this.events = events;
    }

    public void press(KeyEvent event) {
        action.onPress(event);
    }

    public int[] getEvents() {
        return events;
    }

    public Action getAction() {
        return action;
    }

    public String getActionString() {
        return actionString;
    }

    public String getKeyString() {
        return keyString;
    }

    public interface Action {
        void onPress(KeyEvent event);
    }
}
