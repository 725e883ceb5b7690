/*
 * Generates a world in stages and packages it as a World. Construction sizes the tile grid and
 * biome map and seeds one noise generator. generate then labels the biome map by flood-filling
 * regions of equal noise sign and builds strongholds on the calling thread. A new thread then runs
 * each builder over the shared tile array in order and hands the finished World to the callback.
 * The volatile index cur lets getMessage report that thread's progress from elsewhere.
 */
package nl.pelvovik.oddfolk.game.world.generation.builder;

import java.awt.Point;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import javax.vecmath.Point2i;

import nl.pelvovik.lpf.events.LPFEventHandler;
import nl.pelvovik.lpf.logging.LPFLogger;
import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.events.WorldCreateEvent;
import nl.pelvovik.oddfolk.game.utilities.OpenSimplexNoise;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.generation.EntityBuilder;
import nl.pelvovik.oddfolk.game.world.generation.IWorldBuilder;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.Builder;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.locations.Stronghold;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.locations.impl.Settlement;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.builders.FloraBuilder;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.builders.GroundBuilder;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.builders.RoadBuilder;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.builders.SettlementBuilder;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.builders.StructureBuilder;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class WorldBuilder implements IWorldBuilder {

    private static final float DEFAULT_SCALE = 100.f;

    private String name;
    private long time;
    private final OpenSimplexNoise noise;
    private int x, y, z;     //World size in x, y, z
    private Tile[][][] tiles;

    /**
     * -2 marks a cell no flood fill has claimed; other values are biome ids handed out by
     * generateBiomes.
     */
    protected int[][] biomemap;
    private final int id;

    private static int idCounter;

    private float scale;
    private long seed;

    private final LPFLogger logger;

    private List<Builder> builders;

    private int waterLevel;

    private final List<Stronghold> strongholds = new ArrayList<>();
    
    private float density = 0.0015f;

    public WorldBuilder(int xSize, int ySize, int zSize) {
        this(xSize, ySize, zSize, DEFAULT_SCALE);
    }

    public WorldBuilder(int xSize, int ySize, int zSize, float scale) {
        this(xSize, ySize, zSize, (Main.R != null ? Main.R.nextLong() : new SecureRandom().nextLong()), scale);
    }

    public WorldBuilder(int xSize, int ySize, int zSize, long seed, float scale) {
        this(xSize, ySize, zSize, seed, scale, Collections.emptyList());
    }

    public WorldBuilder(int xSize, int ySize, int zSize, long seed, float scale, List<Builder> builders) {
        // The id comes first, as toString names the logger with it.
        this.id = idCounter++;
        logger = LPFLogger.getLogger(toString());
        this.scale = scale;
        this.seed = seed;
        this.noise = new OpenSimplexNoise(seed);
        this.x = xSize;
        this.y = ySize;
        this.z = zSize;
        this.name = generateName();
        // Copied because generate may add default builders, and the list from the shorter
        // constructors is immutable.
        this.builders = new ArrayList<>(builders);
        this.waterLevel = Main.R.nextInt(125);
        init();
    }

    /**
     * Samples at negated coordinates, multiplies by 250 and truncates toward zero; with the
     * default scale the third argument is 540.
     */
    public int getTerrainHeight(int x, int y) {
        return (int) (noise.getValue(-x,-y, scale*5.4f, 5, 0.8f)*250);
    }

    private String generateName() {
        StringBuilder sb = new StringBuilder();
        char[] consonants = Tools.CONSONANTS;
        char[] vowels = new char[] {'a','e','i','o','u'};
        // Both bounds are redrawn on every check. The outer loop runs at least once and stops at
        // the first i not below a fresh 1-to-5 draw. The inner bound is below 1.5, so j=1 passes
        // only when the float exceeds 2/3 and j=2 never does, giving at most two consonants per
        // vowel.
        for(int i = 0; i < 1+Main.R.nextInt(5); i++) {
            for(int j = 0; j < Main.R.nextFloat()*1.5f; j++) {
                sb.append(consonants[Main.R.nextInt(consonants.length)]);
            }
            sb.append(vowels[Main.R.nextInt(vowels.length)]);
        }
        return sb.toString();
    }

    private void init() {
        logger.getLogger().info(String.format("Generating %sx%sx%s world with seed %s at 1:%s", x,y,z,seed,(int)scale));
        tiles = new Tile[x][y][z];
        biomemap = new int[x][y];
    }

    private void generateBiomes() {

        // Set biomemap all to -2
        for(int x = 0; x < this.x; x++) {
            for (int y = 0; y < this.y; y++) {
                biomemap[x][y] = -2;
            }
        }

        int last = -2;
        // Each new region takes the next integer after this random start. Any id that no biome has
        // resolves to the first biome in getBiomeById.
        int curBiome = (int)Math.floor(Main.R.nextFloat()*Biome.getBiomes().size());
        for (int x = 0; x < this.x; x++) {
            for (int y = 0; y < this.y; y++) {
                // Zero counts as positive, so only 1 and -1 occur.
                int cur = (int) Math.signum(noise.eval(x / scale, y / scale));
                if(cur == 0)
                    cur = 1;

                // A fill starts where the sign flips. last carries over from one column's end to
                // the next column's start, and it begins at -2, so a negative first cell starts no
                // fill. The second case does not check assignment; fillCell then rejects the cell,
                // yet curBiome still advances.
                if ((biomemap[x][y] == -2 && cur >= 0 && last < 0) || (cur < 0 && last >= 0)) {
                    floodFill(x,y, cur, curBiome);
                    curBiome++;
                }
                last = cur;
            }
        }
    }
    
    private void floodFill(int x, int y, int cur, int biome) {
        // A fresh array for each fill. Only claimed cells are marked, so a cell of the other sign
        // may be queued and checked several times.
        boolean[][] hits = new boolean[this.x][this.y];
        final Queue<Point> queue  = new LinkedList<>();
        queue.add(new Point(x, y));
        
       while (!queue.isEmpty()) {
            final Point p = queue.remove();

            // All four neighbours are queued without checks, because fillCell rejects cells that
            // are out of bounds, already visited or already assigned.
            if (fillCell(hits, p.x, p.y, cur, biome)) {
                queue.add(new Point(p.x, p.y - 1));
                queue.add(new Point(p.x, p.y + 1));
                queue.add(new Point(p.x - 1, p.y));
                queue.add(new Point(p.x + 1, p.y));
            }
        }
        
    }
    /**
     * Returns true only for an in-bounds, unvisited, unassigned cell whose noise sign matches cur,
     * after claiming it for biome.
     */
    private boolean fillCell(boolean[][] hits, int x, int y, int cur, int biome) {
        int c = (int) Math.signum(noise.eval(x / scale, y / scale));
        if(c == 0)
            c = 1;
        if (y > this.y - 1) {
            return false;
        }
        if (x > this.x - 1) {
            return false;
        }
        if (y < 0) {
            return false;
        }
        if (x < 0) {
            return false;
        }
        if (hits[x][y]) {
            return false;
        }
        if (biomemap[x][y] == -2 && cur == c) {
            biomemap[x][y] = biome;
            hits[x][y] = true;
            return true;
        }
        return false;
    }

    /**
     * Index of the builder now running: -1 before generate starts the thread, builders.size() once
     * all are done.
     */
    volatile int cur = -1;

    @Override
    public void generate(Callback callback) {
        // Biomes and strongholds are finished before the worker starts, so builders see a filled
        // biomemap.
        generateBiomes();
        if(builders.isEmpty()) {
            logger.info("Build list empty, adding default builders...");
            builders.add(new GroundBuilder(this));
            builders.add(new RoadBuilder(this));
            builders.add(new FloraBuilder(this));
            builders.add(new StructureBuilder(this));
        }
        generateStrongholds();
        // generate returns at once, and callback.done runs on this worker thread.
        new Thread(() -> {
            cur = 0;
            while (cur < builders.size()) {
                this.logger.info(builders.get(cur).getMessage());
                builders.get(cur).build(tiles);
                cur++;
            }
            callback.done(build());
        }).start();
        System.gc();
    }

    private void generateStrongholds() {
        int cur = 0;
        // Area times density/100, rounded up; 1000x1000 at 0.0015 gives 15. The next line then
        // adds -2 plus nextInt(3), giving 13 to 15, and an amount of 1 always becomes 0. A zero
        // amount makes nextInt(0) throw, so density and area must be positive.
        int amount = (int) Math.ceil((tiles.length * tiles[0].length) * (density * 0.01));
        amount += (-Math.ceil(amount * 0.1f) + Main.R.nextInt((int) Math.ceil(amount * 0.2f)));
        while(cur++ < amount) {
            // Positions skip the outer ring, and the grid must be at least 3 wide each way for
            // nextInt to get a positive bound.
            int x = 1 + Main.R.nextInt(tiles.length-2);
            int y = 1 + Main.R.nextInt(tiles[0].length-2);
            Settlement s = new Settlement(new Point2i(x, y), EntityBuilder.generateRandomLetterName(6 + Main.R.nextInt(5)), 30 + Main.R.nextInt(40), Settlement.Type.values()[Main.R.nextInt(Settlement.Type.values().length)]);
            SettlementBuilder builder = new SettlementBuilder(this, s);
            builder.build(tiles);
            strongholds.add(s);
        }
    }
    
    public Biome getBiomeById(int id) {
        // orElse's argument is evaluated on every call, so the registry must be non-empty even
        // when the id matches.
        return Biome.getBiomes().stream().filter(b -> b.getId() == id).findFirst().orElse(Biome.getBiomes().get(0));
    }
    
    public Biome getBiomeAt(int x, int y) {
        // Cells left at -2 resolve to the first registered biome.
        return getBiomeById(biomemap[x][y]);
    }

    @Override
    public World build() {
        final World world = new World(tiles, biomemap, seed, scale);
        // Non-null tiles are pointed at the new World and then fire their SPAWN flag events.
        for(Tile[][] plane : tiles)
            for(Tile[] stack : plane)
                Arrays.stream(stack).forEach(tile -> {
                    if(tile != null) {
                        tile.getLocation().setWorld(world);
                        tile.getFlags()
                                .stream().filter(f -> f.hasEvent(Flag.EventType.SPAWN))
                                .forEach(f -> f.getOnEvent().on(tile, Flag.EventType.SPAWN));
                    }
                });
        world.setBiomes(Biome.getBiomes().toArray(new Biome[0]));

        logger.getLogger().info("Setting world time to " + new Date(time));
        world.setTime(time);
        world.setName(name);
        world.setNoise(noise);
        strongholds.forEach(world.getStrongholds()::add);
        final WorldCreateEvent e = new WorldCreateEvent(world);
        // Handlers run before returning, and the caller gets whichever world the event holds
        // afterwards.
        LPFEventHandler.getLPFEventHandler().handleEvent(e);
        return e.getWorld();
    }

    @Override
    public int getPercentageDone() {
        if(builders.isEmpty())
            return 0;
        double amount = 0;
        for(Builder o : builders) {
            amount += o.getPercentDone();
        }
        // Floored mean of the builders' own percentages: 100, 50, 0 and 0 give 37. Stronghold
        // building is not counted.
        return (int)Math.floor(amount/builders.size());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public long getTime() {
        return time;
    }

    @Override
    public void setTime(long time) {
        this.time = time;
    }

    public OpenSimplexNoise getNoise() {
        return noise;
    }

    public int getX() {
        return x;
    }

    /**
     * init sized tiles and biomemap from the constructor values. These setters do not resize them,
     * yet generateBiomes and fillCell loop and bound-check by x and y.
     */
    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public Tile[][][] getTiles() {
        return tiles;
    }

    public void setTiles(Tile[][][] tiles) {
        this.tiles = tiles;
    }

    @Override
    public float getScale() {
        return scale;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    @Override
    public void setSeed(long seed) {
        this.seed = seed;
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ",instanceId=" + id;
    }

    public int getId() {
        return id;
    }

    public List<Builder> getBuilders() {
        return builders;
    }

    public void setBuilders(List<Builder> builders) {
        this.builders = builders;
    }

    @Override
    public String getMessage() {
        String message = "Loading";
        // Read once, as the generating thread moves it on meanwhile.
        final int cur = this.cur;
        // Yields "Loading" before the worker starts and after the last builder finishes.
        if(cur < builders.size() && cur != -1 && !builders.isEmpty())
            message = builders.get(cur).getMessage();
        return message;
    }

    public int getWaterLevel() {
        return waterLevel;
    }

    public void setWaterLevel(int waterLevel) {
        this.waterLevel = waterLevel;
    }

    public List<Stronghold> getStrongholds() {
        return strongholds;
    }

    public float getDensity() {
        return density;
    }

    public void setDensity(float density) {
        this.density = density;
    }
}
