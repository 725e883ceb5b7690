package nl.pelvovik.oddfolk.game.world.items.botany;

import java.awt.Color;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class ItemSeed extends Item {
    private float height = 0;
    private Type type;
    // defaults
    {
        symbol = '*';
        description = "a small pebble like encased plant";
        color = new Color(94, 178, 52);
        hardness = 0.8f;
        weight = 0.01f;
        volume = 0.01f;
        category = Category.FOOD;
        // A random type is drawn for every seed, even one built with an explicit type, so each
        // construction takes one value from Main.R.
        type = Type.values()[Main.R.nextInt(Type.values().length)];
        // Built from the constant name, not getName(), so ROSE_RED gives "rose_red seed".
        name = type.name().toLowerCase() + " seed";
        addFlag(Flag.EDIBLE);
    }

    public ItemSeed() {
        super();
    }

    public ItemSeed(Type type) {
        this();
        // Replaces the random type; the name has to be rebuilt because the initializer already
        // derived it from the random one.
        this.type = type;
        name = type.name().toLowerCase() + " seed";
    }

    @Override
    public void onTick(long timePassed) {
        super.onTick(timePassed);
    }

    public Type getType() {
        return type;
    }

    /**
     * Grows this seed based on the temperature at the given location.
     *
     * @param location the location the seed is growing at
     */
    public void grow(Location location) {
        float defaultGrowthAmount = .001f;
        // if the seed is in the ideal temp. for the plant type, it will grow normally, but the more it varies from the
        // ideal temperature, the less the seed will grow.
        float temp = getWorld().getWeather().getTemperatureAt(getWorld(), (int) location.getX(), (int) location.getY());
        // Growth per call is 0.001 plus up to 0.005, scaled down linearly as the temperature moves
        // away from the ideal. At 26 degrees with an ideal of 26 it is 0.006. At 16 degrees the
        // gap is 10, so it is 0.001 + 0.5 * 0.005 = 0.0035. Twenty or more degrees away, only the
        // 0.001 base remains.
        float growth = defaultGrowthAmount + (Math.max(0, (20f - Math.abs(temp - type.getIdealTemp()))) / 20f) * 0.005f;
        height += growth;
    }

    /**
     * This enum lists all the possible plant types a seed can be
     */
    public enum Type {
        CORN("corn", "^cCC", new Color(0x05e34d), new Color(0x6eaf39), new Color(0xfeff35), new Color(0xbfb107)),
        WHEAT("wheat", "^wWW", new Color(0x05e34d), new Color(0x6eaf39), new Color(0xfeff35), new Color(0xbfb107)),
        ROSE_RED("red rose", "^vVW", new Color(0x05e34d), new Color(0x6eaf39), new Color(0xFF9E97), new Color(0xbf5a58)),
        ROSE_WHITE("white rose", "^vVW", new Color(0x05e34d), new Color(0x6eaf39), new Color(0xe8dfa4), new Color(0xEAE9BF)),
        TULIP("tulip", "^uUV", new Color(0x05e34d), new Color(0x6eaf39), new Color(0xfffbab), new Color(0xe8e480)),
        SUNFLOWER("sun flower", "^cfF", new Color(0x05e34d), new Color(0x6eaf39), new Color(0xa49266), new Color(0xf0f35a));

        private char[] symbols;
        private float idealTemp;
        private Color[] colors;
        private String name;

        /**
         * Create a new Type of plant
         * @param name String value of seed type
         * @param symbols Symbols of the plant
         * @param colors Colors of the plant
         * @param idealTemp The ideal temperature for growth
         */
        Type(String name, char[] symbols, Color[] colors, float idealTemp) {
            this.symbols = symbols;
            this.colors = colors;
            this.idealTemp = idealTemp;
            this.name = name;
        }

        /**
         * Every constant goes through this constructor, so all types share an ideal temperature of
         * 26.
         */
        Type(String name, char[] symbols, Color[] colors) {
            this(name, symbols, colors, 26f);
        }

        /**
         * The symbol string is split into single chars, and the colours are collected as varargs.
         */
        Type(String name, String symbols, Color... colors) {
            this(name, symbols.toCharArray(), colors);
        }

        public char[] getSymbols() {
            return symbols;
        }

        public Color[] getColors() {
            return colors;
        }

        public float getIdealTemp() {
            return idealTemp;
        }

        public String getName() {
            return name;
        }
    }
}
