/*
 * Wraps a Species.Type enum constant that holds each kind of creature's display symbol, colour,
 * life expectancy and allowed food types. Instances are made through from or fromString. Every
 * getter and setter on Species passes through to that constant, so changing one Species changes
 * every Species of the same type for the rest of the run.
 */
package nl.pelvovik.oddfolk.game.world.entities;

import java.awt.Color;
import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class Species implements Serializable {

    /**
     * Each constant takes a symbol, a colour, a life expectancy and any number of food types.
     * Symbols can repeat: COW and PIG both use 'n'.
     */
    public static enum Type {
        OTHER('?', Color.white, 80, Stomach.FoodType.HERBIVORE, Stomach.FoodType.CARNIVORE),
        HUMAN('@', Color.white, 75, Stomach.FoodType.HERBIVORE, Stomach.FoodType.CARNIVORE),
        TROGLODYTE('T', Color.red, 60, Stomach.FoodType.CARNIVORE, Stomach.FoodType.CANNIBAL),
        HORSE('h', Color.yellow, 25, Stomach.FoodType.HERBIVORE),
        COW('n', Color.lightGray, 20, Stomach.FoodType.HERBIVORE),
        PIG('n', Color.pink, 20, Stomach.FoodType.HERBIVORE, Stomach.FoodType.CARNIVORE),
        CHICKEN('v', Color.orange, 12, Stomach.FoodType.HERBIVORE, Stomach.FoodType.CARNIVORE),
        SHEEP('\u00f1', Color.white.darker(), 20, Stomach.FoodType.HERBIVORE),
        RABBIT('r', Color.yellow.darker().darker(), 12, Stomach.FoodType.HERBIVORE),
        DUCK('r', Color.green.darker().darker(), 10, Stomach.FoodType.HERBIVORE),
        GOOSE('d', Color.white, 15, Stomach.FoodType.HERBIVORE),
        DEER('h', Color.orange.darker().darker(), 12, Stomach.FoodType.HERBIVORE),
        DOG('g', Color.white, 15, Stomach.FoodType.CARNIVORE),
        BULLET('+', Color.yellow.brighter(), 1);

        private char symbol;
        private Color color;
        private int lifeExpectancy;
        private Set<Stomach.FoodType> foodTypes;

        /**
         * The varargs food types are copied into a new HashSet, so a constant given none, like
         * BULLET, gets an empty set rather than null.
         */
        Type(char symbol, Color color, int lifeExpectancy, Stomach.FoodType... foodTypes) {
            this.symbol = symbol;
            this.color = color;
            this.lifeExpectancy = lifeExpectancy;
            this.foodTypes = new HashSet<>(Arrays.asList(foodTypes));
        }

        /**
         * The setters change the enum constant itself, which is a single shared object, so the new
         * value shows up for every user of this type.
         */
        public void setSymbol(char symbol) {
            this.symbol = symbol;
        }

        public void setColor(Color color) {
            this.color = color;
        }

        public void setLifeExpectancy(int lifeExpectancy) {
            this.lifeExpectancy = lifeExpectancy;
        }

        public Color getColor() {
            return color;
        }

        public char getSymbol() {
            return symbol;
        }

        public int getLifeExpectancy() {
            return lifeExpectancy;
        }

        /**
         * Returns the constant's own mutable set, not a copy.
         */
        public Set<Stomach.FoodType> getFoodTypes() {
            return foodTypes;
        }
    }

    private Type type;

    private Species(Type type) {
        // A null type falls back to OTHER.
        this.type = Objects.requireNonNullElse(type, Type.OTHER);
    }

    public static Species from(Type type) {
        return new Species(type);
    }

    /**
     * Names are matched case-insensitively first, so "horse" gives HORSE. Otherwise the first
     * character is compared with each symbol in declaration order, so "n" gives COW and never PIG,
     * and an unmatched character gives OTHER.
     */
    public static Species fromString(String name) {
        Type type = Arrays.stream(Type.values())
                .filter(c -> name.equalsIgnoreCase(c.name())).findFirst().orElse(null);

        //No name found, maybe a symbol?
        if (type == null)
            type = Arrays.stream(Type.values())
                    .filter((c) -> name.toCharArray()[0] == c.symbol).findFirst().orElse(Type.OTHER);

        return from(type);
    }

    public void setSymbol(char symbol) {
        this.type.setSymbol(symbol);
    }

    public void setColor(Color color) {
        this.type.setColor(color);
    }

    public void setLifeExpectancy(int lifeExpectancy) {
        this.type.setLifeExpectancy(lifeExpectancy);
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getName() {
        return this.type.name().toLowerCase();
    }

    @Override
    public String toString() {
        // For TROGLODYTE this gives "troglodyte(T)".
        return getName() + "(" + this.type.getSymbol() + ")";
    }
}
