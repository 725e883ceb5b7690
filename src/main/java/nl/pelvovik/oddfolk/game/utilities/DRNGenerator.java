/*
 * Keeps each number's weight in a map and the running total in distSum, so a draw needs no pass to
 * add them up.
 */
package nl.pelvovik.oddfolk.game.utilities;

import java.util.HashMap;
import java.util.Map;

import nl.pelvovik.oddfolk.Main;

// Picks a number at random, weighted by its share of the total distribution
public class DRNGenerator {
    
    private Map<Integer, Double> distribution = new HashMap<>();
    private double distSum;
    
    public void addNumber(int value, double distribution) {
        // Re-adding a number replaces its weight, so the old weight leaves the sum first.
        if (this.distribution.get(value) != null) {
            distSum -= this.distribution.get(value);
        }
        
        this.distribution.put(value, distribution);
        distSum += distribution;
    }
    
    public int getDRN() {
        double rand = Main.R.nextDouble();
        double ratio = 1.0d / distSum;
        double tempDist = 0;
        
        for (Map.Entry<Integer, Double> entry : this.distribution.entrySet()) {
            tempDist += entry.getValue();
            // rand / ratio equals rand * distSum, a point below the total, and each number claims
            // a range as wide as its weight, in map order; with nothing added, 0 is returned.
            if (rand / ratio <= tempDist) {
                return entry.getKey();
            }
        }
        
        return 0;
    }
    
}
