/*
 * Stand-in for the AsciiPanel library, which no package registry serves: a JPanel holding a grid
 * of code page 437 characters with a foreground and background colour each, painted cell by
 * cell. Written for this project from its callers; only the members they call are here.
 */
package asciiPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.nio.charset.Charset;

import javax.swing.JPanel;

public class AsciiPanel extends JPanel {

    private static final Color black = Color.black;
    private static final Color white = new Color(192, 192, 192);
    public static final Color brightBlack = new Color(128, 128, 128);

    private static final String CP437 = decodeCp437();

    private final int widthInCharacters, heightInCharacters;
    private final char[][] chars;
    private final Color[][] foregrounds, backgrounds;
    private AsciiFont asciiFont;
    private Font font;

    public AsciiPanel(int width, int height) {
        this.widthInCharacters = width;
        this.heightInCharacters = height;
        chars = new char[width][height];
        foregrounds = new Color[width][height];
        backgrounds = new Color[width][height];
        setAsciiFont(AsciiFont.CP437_12x12);
        clear(' ', null, null);
    }

    /** The 256 code page 437 values as the characters they stand for. */
    private static String decodeCp437() {
        byte[] bytes = new byte[256];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) i;
        return new String(bytes, Charset.forName("IBM437"));
    }

    public void setAsciiFont(AsciiFont asciiFont) {
        this.asciiFont = asciiFont;
        // The real library draws each cell from a bitmap sheet of code page 437 glyphs; this stub
        // instead renders characters with Java's logical monospaced font sized to the cell height,
        // so glyph shapes and widths differ.
        font = new Font(Font.MONOSPACED, Font.PLAIN, asciiFont.getHeight());
        Dimension size = new Dimension(widthInCharacters * asciiFont.getWidth(), heightInCharacters * asciiFont.getHeight());
        setPreferredSize(size);
        setSize(size);
    }

    public int getWidthInCharacters() {
        return widthInCharacters;
    }

    public int getHeightInCharacters() {
        return heightInCharacters;
    }

    public char getCharacterAt(int x, int y) {
        return chars[x][y];
    }

    public Color getBackgroundColorAt(int x, int y) {
        return inGrid(x, y) ? backgrounds[x][y] : black;
    }

    private boolean inGrid(int x, int y) {
        return x >= 0 && y >= 0 && x < widthInCharacters && y < heightInCharacters;
    }

    public void write(char character, int x, int y) {
        write(character, x, y, null, null);
    }

    public void write(char character, int x, int y, Color foreground) {
        write(character, x, y, foreground, null);
    }

    /** A null colour means the default: white on black. Cells outside the grid are skipped. */
    public void write(char character, int x, int y, Color foreground, Color background) {
        // A cell outside the grid is skipped without notice here, whereas the real AsciiPanel
        // throws IllegalArgumentException for an out-of-range x or y.
        if (!inGrid(x, y)) return;
        chars[x][y] = character;
        foregrounds[x][y] = foreground == null ? white : foreground;
        backgrounds[x][y] = background == null ? black : background;
    }

    public void write(String string, int x, int y) {
        write(string, x, y, null, null);
    }

    public void write(String string, int x, int y, Color foreground) {
        write(string, x, y, foreground, null);
    }

    public void write(String string, int x, int y, Color foreground, Color background) {
        for (int i = 0; i < string.length(); i++) write(string.charAt(i), x + i, y, foreground, background);
    }

    public void writeCenter(String string, int y) {
        writeCenter(string, y, null);
    }

    public void writeCenter(String string, int y, Color foreground) {
        write(string, (widthInCharacters - string.length()) / 2, y, foreground, null);
    }

    public void clear(char character, Color foreground, Color background) {
        clear(character, 0, 0, widthInCharacters, heightInCharacters, foreground, background);
    }

    public void clear(char character, int x, int y, int width, int height) {
        clear(character, x, y, width, height, null, null);
    }

    public void clear(char character, int x, int y, int width, int height, Color foreground, Color background) {
        for (int i = x; i < x + width; i++)
            for (int j = y; j < y + height; j++)
                write(character, i, j, foreground, background);
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        int w = asciiFont.getWidth(), h = asciiFont.getHeight();
        g.setFont(font);
        FontMetrics metrics = g.getFontMetrics();
        // All backgrounds first, so a glyph that reaches below its cell is not painted over.
        for (int x = 0; x < widthInCharacters; x++) {
            for (int y = 0; y < heightInCharacters; y++) {
                g.setColor(backgrounds[x][y]);
                g.fillRect(x * w, y * h, w, h);
            }
        }
        for (int x = 0; x < widthInCharacters; x++) {
            for (int y = 0; y < heightInCharacters; y++) {
                char c = chars[x][y];
                String glyph = String.valueOf(c < 256 ? CP437.charAt(c) : c);
                if (Character.isISOControl(glyph.charAt(0)) || c == ' ') continue;
                g.setColor(foregrounds[x][y]);
                g.drawString(glyph, x * w + (w - metrics.stringWidth(glyph)) / 2, y * h + (h - metrics.getHeight()) / 2 + metrics.getAscent());
            }
        }
    }
}
