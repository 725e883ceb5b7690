/*
 * Describes a terrain biome for world generation: its surface tile, the area structures it may
 * hold, a noise generator, climate and flora settings, and free-form metadata. A static registry
 * is filled once, when the class first loads, from the files in the working directory's
 * json/biomes folder. Three built-in biomes are added when those files yield none. Each biome
 * takes the next value of a shared counter as its id, and world generation looks biomes up in the
 * registry by that id.
 */
package nl.pelvovik.oddfolk.game.world.generation.builder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import nl.pelvovik.lpf.tools.FileManager;
import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.utilities.OpenSimplexNoise;
import nl.pelvovik.oddfolk.game.utilities.json.Importer;
import nl.pelvovik.oddfolk.game.world.Meta;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.AreaBuilding;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.AreaStructure;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;
import nl.pelvovik.oddfolk.game.world.tiles.nature.TileGrass;
import nl.pelvovik.oddfolk.game.world.tiles.nature.TileSand;

public class Biome implements Meta {

    /**
     * The live registry returned by getBiomes, so changes made through it are seen by every later
     * lookup.
     */
    private static final List<Biome> biomes = new ArrayList<>();

    private String name;
    private final int id;
    /**
     * Raised by every constructor call, including those made while the registry fills, so ids
     * follow creation order rather than registry position.
     */
    private static int idCounter;
    private float avgTemperature = 15.f;
    private float boundTemperature = 25.f;
    private double flucTemperature = 0.45f;
    private float avgHumidity = 0.30f;
    private float floraDensity = 0.03f;

    private int generateTint;
    private Tile surface;
    private List<AreaStructure> structures;
    private OpenSimplexNoise noise;

    /**
     * An insertion-ordered map that getMeta returns as the same instance, so callers write into it
     * directly.
     */
    private final Map<String, Object> meta = new LinkedHashMap<>();

    static {
        fillList();
    }

    private static void fillList() {
        // Resolves to <working dir>/json/biomes/ using the platform separator. If mkdirs fails,
        // listFiles returns null and requireNonNull throws, which aborts class initialisation.
        final File f = new File(String.format("%1$s%2$sjson%2$sbiomes%2$s", FileManager.getWorkingDirectory(), File.separator));
        if(!f.exists())
            f.mkdirs();

        // Add all biomes imported
        Arrays.stream(Objects.requireNonNull(f.listFiles())).filter(Predicate.not(File::isDirectory)).forEach(file -> biomes.addAll(Arrays.asList(Objects.requireNonNull(Importer.get().importBiome(file)))));

        // If no biomes were added, add default ones
        if(biomes.isEmpty()) {
            // Reached only when no file produced a biome. Plains is the only default given a
            // structure, and each default draws its seed from Main.R, which must therefore be set
            // before Biome first loads.
            System.err.println("Biome folder was empty, adding defaults instead");
            biomes.addAll(
                    Arrays.asList(new Biome("plains", new TileGrass(), new AreaStructure[]{new AreaBuilding()}),
                            new Biome("desert",new TileSand()),
                            new Biome("forest", new TileGrass()))
            );
        }
    }

    /**
     * Constructors without a seed draw one from Main.R, those without a tint use 80, and all of
     * them chain into the last one.
     */
    public Biome(String name, Tile surface, AreaStructure... structures) {
        this(name, surface, Main.R.nextLong(), structures);
    }

    public Biome(String name, Tile surface, int generateTint, AreaStructure... structures) {
        this(name, surface, Main.R.nextLong(), generateTint, structures);
    }

    public Biome(String name, Tile surface, long seed, AreaStructure... structures) {
        this(name, surface, seed, 80, structures);
    }

    public Biome(String name, Tile surface, long seed, int generateTint, AreaStructure... structures) {
        this.id = idCounter++;
        this.name = name;
        this.surface = surface;
        // Copying keeps later changes to the caller's array out of the biome, while getStructures
        // hands out this list itself for editing.
        this.structures = new ArrayList<>(Arrays.asList(structures));
        noise = new OpenSimplexNoise(seed);
        this.generateTint = generateTint;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public List<AreaStructure> getStructures() {
        return structures;
    }
    
    public float getAvgTemperature() {
        return avgTemperature;
    }

    public void setAvgTemperature(float avgTemperature) {
        this.avgTemperature = avgTemperature;
    }

    public float getAvgHumidity() {
        return avgHumidity;
    }

    public void setAvgHumidity(float avgHumidity) {
        this.avgHumidity = avgHumidity;
    }

    public OpenSimplexNoise getNoise() {
        return noise;
    }

    public void setNoise(OpenSimplexNoise noise) {
        this.noise = noise;
    }

    public Tile getSurface() {
        return surface;
    }

    public int getGenerateTint() {
        return generateTint;
    }

    public void setGenerateTint(int generateTint) {
        this.generateTint = generateTint;
    }

    public float getBoundTemperature() {
        return boundTemperature;
    }

    public void setBoundTemperature(float boundTemperature) {
        this.boundTemperature = boundTemperature;
    }

    public double getFlucTemperature() {
        return flucTemperature;
    }

    public void setFlucTemperature(double flucTemperature) {
        this.flucTemperature = flucTemperature;
    }

    public float getFloraDensity() {
        return floraDensity;
    }

    public void setFloraDensity(float floraDensity) {
        this.floraDensity = floraDensity;
    }

    public static List<Biome> getBiomes() {
        return biomes;
    }

    @Override
    public Map<String, Object> getMeta() {
        return meta;
    }
}
