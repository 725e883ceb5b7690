/*
 * Stand-in for the AsciiPanel library's AsciiFont, which no package registry serves: it only
 * names the size of one character cell. Written for this project from its callers.
 */
package asciiPanel;

public class AsciiFont {

    public static final AsciiFont CP437_12x12 = new AsciiFont(12, 12);

    private final int width, height;

    public AsciiFont(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
