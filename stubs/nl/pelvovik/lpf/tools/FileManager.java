/*
 * Stand-in for the maker's lpf framework, which no package registry serves: reading the game's
 * files. Written for this project from its callers.
 */
package nl.pelvovik.lpf.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileManager {

    /** The folder the game was started in; its json/ folder holds the game's data. */
    public static String getWorkingDirectory() {
        return System.getProperty("user.dir");
    }

    /** The whole text of a file, or "" when it cannot be read. */
    public static String readFile(File file) {
        try {
            return Files.readString(file.toPath());
        } catch (IOException e) {
            return "";
        }
    }

    /** The non-empty lines of a data file shipped on the class path, such as a name list. */
    public static String[] readFile(String name) {
        try (InputStream in = FileManager.class.getResourceAsStream("/" + name)) {
            if (in == null) return new String[0];
            return new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8)).lines().filter(l -> !l.isBlank()).toArray(String[]::new);
        } catch (IOException e) {
            return new String[0];
        }
    }
}
