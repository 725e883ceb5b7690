package nl.pelvovik.oddfolk.game.world;

import java.lang.invoke.MethodType;
import java.lang.reflect.Array;
import java.util.Map;

/**
 * nl.pelvovik.oddfolk.game.world.Meta classes are used to store metadata such as what the entity is, such as Human or ItemFood and data like the condition of bodyparts.
 */

public interface Meta {
    Map<String, Object> getMeta();

    default void setMeta(String key, Object value) {
        getMeta().put(key, value);
    }

    private static <T> T getDefaultValue(Class<T> clazz) {
        // Yields the default element of a one-element array. That is null for any Class object
        // that is not primitive, wrapper types like Float.class included.
        return (T) Array.get(Array.newInstance(clazz, 1), 0);
    }

    /**
     * Keys match ignoring case, and the value's class must equal clazz exactly (a primitive clazz
     * stands for its wrapper), so subclasses don't match. If several keys match, any one may be
     * returned.
     */
    default <T> T getMeta(Class<T> clazz, String key) {
        return (T) getMeta().entrySet().stream()
                .filter(e -> e.getKey().equalsIgnoreCase(key)
                        && e.getValue().getClass().equals(MethodType.methodType(clazz).wrap().returnType()))
                .map(Map.Entry::getValue)
                .findAny()
                .orElse(getDefaultValue(clazz));
    }
}
