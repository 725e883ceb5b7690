package nl.pelvovik.oddfolk.game.utilities;

public class RareMath {

    /**
     * Rounds to the nearest multiple of 1 / n. Example: 0.7 with n 3 gives 0.666...
     */
    public static double roundToFraction(double value, long n) {
        return Math.round(value * n) / (double) n;
    }
}
