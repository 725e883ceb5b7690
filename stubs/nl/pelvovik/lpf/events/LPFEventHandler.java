/*
 * Stand-in for the maker's lpf framework, which no package registry serves: a synchronous event
 * bus. handleEvent hands the event to every registered listener before it returns, so callers
 * can read isCancelled() and the event's fields straight after. Written for this project from
 * its callers.
 */
package nl.pelvovik.lpf.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class LPFEventHandler {

    private static final LPFEventHandler INSTANCE = new LPFEventHandler();

    private final List<Consumer<LPFEvent>> listeners = new CopyOnWriteArrayList<>();

    public static LPFEventHandler getLPFEventHandler() {
        return INSTANCE;
    }

    public void register(Consumer<LPFEvent> listener) {
        listeners.add(listener);
    }

    public void handleEvent(LPFEvent event) {
        listeners.forEach(l -> l.accept(event));
    }
}
