/*
 * Precompiled patterns: 3–32 or 3–48 word chars, one non-word char, newline runs, "r,g,b" digit
 * triples for Tools.getColorFrom, and one char outside ASCII letters, digits and underscore.
 */
package nl.pelvovik.oddfolk.game.utilities;

import java.util.regex.Pattern;

//regex stuff
public final class Matching {

    private Matching() throws IllegalAccessException {
        throw new IllegalAccessException("No");
    }

    public static final Pattern MATCH_NEWLINE = Pattern.compile("([\r\n])+");
    public static final Pattern MATCH_32 = Pattern.compile("\\w{3,32}");
    public static final Pattern MATCH_48 = Pattern.compile("\\w{3,48}");
    public static final Pattern MATCH_NON = Pattern.compile("\\W");
    public static final Pattern COLOR = Pattern.compile("\\d+,\\d+,\\d+");
    public static final Pattern MATCH_FLAG = Pattern.compile("[^a-zA-Z0-9_]");

}
