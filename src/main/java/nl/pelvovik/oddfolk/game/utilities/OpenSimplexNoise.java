package nl.pelvovik.oddfolk.game.utilities;

import java.io.Serializable;
import java.util.Random;

/**
 * Smooth 2D gradient noise on a skewed triangular grid; the same seed always gives the same
 * values. eval returns about -1 to 1.
 */
public class OpenSimplexNoise implements Serializable {

    private static final double SKEW = (Math.sqrt(3) - 1) / 2;
    private static final double UNSKEW = (3 - Math.sqrt(3)) / 6;
    /**
     * Twelve directions around the circle; each grid corner gets one of them.
     */
    private static final double[][] GRADIENTS = new double[12][];

    static {
        for (int i = 0; i < GRADIENTS.length; i++) {
            double angle = i * Math.PI * 2 / GRADIENTS.length + Math.PI / 12;
            GRADIENTS[i] = new double[]{Math.cos(angle), Math.sin(angle)};
        }
    }

    private final short[] permutation = new short[512];

    public OpenSimplexNoise(long seed) {
        short[] source = new short[256];
        for (short i = 0; i < 256; i++) source[i] = i;
        Random random = new Random(seed);
        for (int i = 255; i > 0; i--) {
            int j = random.nextInt(i + 1);
            short s = source[i];
            source[i] = source[j];
            source[j] = s;
        }
        for (int i = 0; i < 512; i++) permutation[i] = source[i & 255];
    }

    public double eval(double x, double y) {
        double s = (x + y) * SKEW;
        int i = (int) Math.floor(x + s), j = (int) Math.floor(y + s);
        double t = (i + j) * UNSKEW;
        double x0 = x - (i - t), y0 = y - (j - t);
        // The cell's lower or upper triangle decides the middle corner.
        int i1 = x0 > y0 ? 1 : 0, j1 = 1 - i1;
        return 70 * (corner(i, j, x0, y0)
                + corner(i + i1, j + j1, x0 - i1 + UNSKEW, y0 - j1 + UNSKEW)
                + corner(i + 1, j + 1, x0 - 1 + 2 * UNSKEW, y0 - 1 + 2 * UNSKEW));
    }

    /**
     * The contribution of one grid corner at offset (dx, dy) from the point; none beyond its reach.
     */
    private double corner(int i, int j, double dx, double dy) {
        double falloff = 0.5 - dx * dx - dy * dy;
        if (falloff <= 0) return 0;
        double[] g = GRADIENTS[permutation[(i & 255) + permutation[j & 255]] % GRADIENTS.length];
        falloff *= falloff;
        return falloff * falloff * (g[0] * dx + g[1] * dy);
    }

    public double getValue(float x, float y, float scale) {
        if (scale == 0) return eval(0, 0);
        return getValue(x, y, scale, 1, 0);
    }

    /**
     * Sums octaves of noise, each at half the scale of the one before and roughness times its
     * weight, as a weighted average. Two octaves with roughness 0.5 give (n1*1 + n2*0.5) / 1.5.
     */
    public double getValue(float x, float y, float scale, int octaves, float roughness) {
        // At least one octave, so the weight sum is never zero.
        octaves = Math.max(1, octaves);
        double result = 0;
        float layerWeight = 1.0f;
        float weightSum = 0.0f;
        for (int i = 0; i < octaves; i++) {
            result += eval(x / scale, y / scale) * layerWeight;
            scale *= 0.5f;
            weightSum += layerWeight;
            layerWeight *= roughness;
        }
        return result / weightSum;
    }
}
