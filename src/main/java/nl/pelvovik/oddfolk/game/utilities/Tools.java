/*
 * Static game helpers: grid snapping, word wrapping to a width, angle and distance math in screen
 * coordinates where y grows downward, English articles, letter classes, color parsing and a
 * temperature conversion.
 */
package nl.pelvovik.oddfolk.game.utilities;

import java.awt.Color;

import javax.vecmath.Point2d;
import javax.vecmath.Point2i;

import nl.pelvovik.oddfolk.game.exceptions.GameException;

public final class Tools {

    private Tools() throws GameException {
        throw new GameException("nein");
    }

    public static final char[] VOWELS = {'a', 'e', 'i', 'o', 'u', 'y'};
    public static final char[] CONSONANTS = {'b', 'c', 'd', 'f', 'g', 'h', 'k', 'l', 'm', 'n', 'p', 'r', 's', 't', 'v', 'w', 'z'};

    /**
     * Rounds each coordinate to the nearest multiple of gridSize; snap(7, 13, 5) gives {5, 15}.
     */
    public static int[] snap(double x, double y, double gridSize) {
        int[] i = {0, 0};
        x = Math.round(x / gridSize) * gridSize;
        y = Math.round(y / gridSize) * gridSize;
        i[0] = (int) Math.round(x);
        i[1] = (int) Math.round(y);
        return i;
    }

    /**
     * Turns the last space at or before each width limit into a line break, then splits: "aaa bbb
     * ccc" at 5 gives "aaa", "bbb", "ccc". Existing newlines also split, null yields {"null"}, and
     * wrapping stops once no space lies at or before the limit.
     */
    public static String[] cutAtEvery(String string, int chars) {
        if (string == null) {
            return new String[]{"null"};
        }
        StringBuilder sb = new StringBuilder(string);
        int cur = 0;
        while (cur + chars < sb.length() && (cur = sb.lastIndexOf(" ", cur + chars)) != -1) {
            sb.replace(cur, cur + 1, "\n");
        }
        return sb.toString().split("\n");
    }

    public static double[] lengthdir(double length, float direction) {
        double[] d = {0, 0};
        d[0] = Math.cos(Math.toRadians(direction)) * length;
        // Direction is in degrees, and the sine is negated so 90 points up on screen:
        // lengthdir(10, 90) is about {0, -10}.
        d[1] = -Math.sin(Math.toRadians(direction)) * length;
        return d;
    }

    public static double pointDistance(Point2i p1, Point2i p2) {
        return pointDistance(p1.x, p1.y, p2.x, p2.y);
    }

    public static double pointDistance(Point2d p1, Point2d p2) {
        return pointDistance(p1.x, p1.y, p2.x, p2.y);
    }

    public static double pointDistance(double x1, double y1, double x2, double y2) {
        return Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
    }

    public static Float pointDirection(Point2i p1, Point2i p2) {
        return pointDirection(p1.x, p1.y, p2.x, p2.y);
    }

    public static Float pointDirection(Point2d p1, Point2d p2) {
        return pointDirection(p1.x, p1.y, p2.x, p2.y);
    }

    public static Float pointDirection(double x1, double y1, double x2, double y2) {
        // The reversed y matches lengthdir, so (0, 0) to (0, -5) gives 90, and results lie within
        // -180 to 180.
        return (float) Math.toDegrees(Math.atan2(y1 - y2, x2 - x1));
    }

    /**
     * Uses "a" only when the first letter is a consonant, and "an" for everything else. The
     * trimmed string must be non-empty, or indexing its first char throws.
     */
    public static String article(String s) {
        s = s.trim();
        return isConsonant(s.toLowerCase().toCharArray()[0]) ? ("a " + s) : "an " + s;
    }

    public static boolean isConsonant(char c) {
        for (char cc : CONSONANTS) {
            if (cc == c) {
                return true;
            }
        }
        // CONSONANTS leaves out j, q and x, which are consonants too.
        return "jqx".indexOf(c) >= 0;
    }

    /**
     * VOWELS holds y, so 'y' is a vowel here and not a consonant; both checks are case-sensitive.
     */
    public static boolean isVowel(char c) {
        for (char cc : VOWELS) {
            if (cc == c) {
                return true;
            }
        }
        return false;
    }

    public static Color getColorFrom(String s) {
        Color c;
        // Out-of-range components make Color throw IllegalArgumentException; other strings go to
        // Color.getColor, which reads a system property of that name and gives null when it is
        // unset.
        if (Matching.COLOR.matcher(s).matches()) {
            String[] ss = s.split(",");
            c = new Color(Integer.parseInt(ss[0]), Integer.parseInt(ss[1]), Integer.parseInt(ss[2]));
        } else {
            c = Color.getColor(s);
        }
        return c;
    }

    public static float toFahrenheit(float tempC) {
        // 100 °C gives 212.
        return tempC * 9f / 5f + 32f;
    }

}
