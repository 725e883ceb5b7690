package nl.pelvovik.oddfolk.game;

import java.util.List;

import nl.pelvovik.oddfolk.game.options.Setting;

/**
 * The game's settings, shown by the settings menu; the same instances for the whole run.
 */
public class Settings {

    private static final List<Setting> SETTINGS = List.of(
            // Game milliseconds that one step or wait takes.
            new Setting("Time per tick (ms)", "time_passed", Setting.Type.LONG, 1000L, 100, 60000, 100),
            // Threads of the pool that runs world ticks and light updates.
            new Setting("World threads", "threads", Setting.Type.INTEGER, 2, 1, 16, 1),
            // Window size: the 92x48 character grid times scale * 0.13.
            new Setting("Window scale", "scale", Setting.Type.INTEGER, 10, 5, 15, 1)
    );

    public static List<Setting> getSettings() {
        return SETTINGS;
    }

    /**
     * The value of the setting with that identifier, or null when there is none.
     */
    public static Object get(String id) {
        return SETTINGS.stream().filter(s -> s.getIdentifier().equals(id)).map(Setting::getValue).findFirst().orElse(null);
    }
}
