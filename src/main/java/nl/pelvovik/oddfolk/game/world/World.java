package nl.pelvovik.oddfolk.game.world;

import java.awt.event.KeyEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.vecmath.Point2i;

import nl.pelvovik.lpf.logging.LPFLogger;
import nl.pelvovik.oddfolk.game.Settings;
import nl.pelvovik.oddfolk.game.skills.Skill;
import nl.pelvovik.oddfolk.game.utilities.OpenSimplexNoise;
import nl.pelvovik.oddfolk.game.utilities.RareMath;
import nl.pelvovik.oddfolk.game.utilities.Time;
import nl.pelvovik.oddfolk.game.utilities.fov.Line2D;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.entities.Faction;
import nl.pelvovik.oddfolk.game.world.generation.builder.Biome;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.locations.Stronghold;
import nl.pelvovik.oddfolk.game.world.particles.IParticle;
import nl.pelvovik.oddfolk.game.world.particles.TickedParticle;
import nl.pelvovik.oddfolk.game.world.particles.UntickedParticle;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;
import nl.pelvovik.oddfolk.game.world.tiles.TileWall;

/**
 * A world contains a map, entities, et cetera. 
 * Multiple worlds can be created.
 */
public class World implements Serializable {
  
  public static WorldObject debugTile;
  private static final long serialVersionUID = 123L;
  
  private final ArrayList<Biome> biomes = new ArrayList<Biome>();
  private Tile[][][] tiles;
  private final int xWidth;
  private final int yHeight;
  private final int zHeight;
  private String name;
  private final List<Entity> entities = new CopyOnWriteArrayList<Entity>();
  private final ConcurrentLinkedQueue<TickedParticle> tickedParticles = new ConcurrentLinkedQueue<TickedParticle>();
  private final ConcurrentLinkedQueue<UntickedParticle> untickedParticles = new ConcurrentLinkedQueue<UntickedParticle>();
  private volatile long time = 0;
  private long currentTickTime;
  private final Weather weather;
  private final long seed;
  protected final int[][] biomemap;
  protected final List<Stronghold> strongholds = new ArrayList<Stronghold>();
  private OpenSimplexNoise noise;
  private final float scale;
  private transient LPFLogger logger;
  private final int id;
  private static transient int idCounter = 0;
  private final List<Faction> factions;
  
  private static transient ExecutorService executorService;
  
  /**
   * Init a world with a tile array, a biomemap (int[][] containing biome ids) with a seed and scale;
   * @param tiles
   * @param biomemap
   * @param seed
   * @param scale
   */
  public World(Tile[][][] tiles, int[][] biomemap, long seed, float scale) {
    // Worlds are told apart only by this id, which comes from a counter shared by all worlds in
    // this JVM; equals compares nothing else.
    this.id = idCounter++;
    // The sizes are read from the first column, so tiles must be non-empty in every dimension and
    // rectangular.
    this.xWidth = tiles.length;
    this.yHeight = tiles[0].length;
    this.zHeight = tiles[0][0].length;
    this.tiles = tiles;
    this.biomemap = biomemap;
    this.seed = seed;
    this.weather = new Weather();
    this.scale = scale;
    noise = new OpenSimplexNoise(seed);
    factions = new ArrayList<Faction>();
    logger = LPFLogger.getLogger(this.toString());
    // The pool is static, so each new World replaces the pool that every world submits its ticks
    // and light updates to. The old pool finishes what it has and lets its threads go.
    if(executorService != null) executorService.shutdown();
    executorService = Executors.newFixedThreadPool((int)Settings.get("threads"));
  }
  
  /**
   * Retrieve a tile from a world.
   * @param coordX
   * @param coordY
   * @param coordZ
   * @return
   */
  public Tile getTile(float coordX, float coordY, float coordZ) {
    if(coordX < 0 || coordY < 0 || coordZ < 0) return null;
    // Bounds are checked on the float values before truncation, so -0.5 is rejected while 2.7
    // reads cell 2.
    if(coordX > tiles.length-1 || coordY > tiles[0].length-1 || coordZ > tiles[0][0].length-1) return null;
    return tiles[(int) coordX] [(int) coordY] [(int) coordZ];
  }
  
  /**
   * Retrieve a tile from a world using a location instead of raw coordinates.
   * @param location
   * @return
   */
  public Tile getTile(Location location) {
    if(!location.getWorld().equals(this))
      logger.warning(String.format("Trying to get tile at %s which is in a different world!", location));
    return this.getTile(location.getX(), location.getY(), location.getZ());
  }
  
  /**
   * Retrieve an entity from the world.
   * @param query - can be Integer (instance id), Location (the Entity at that coord), or a String: "player", an instance id, a single symbol character, or part of a species name
   * @return
   */
  public Entity getEntity(Object query) {
    // Order matters: an Integer that matches no instance id falls through to the string checks,
    // and "player" is tested before a Location query.
    if(query instanceof Integer) {
      final Entity entity = entities.stream().filter(e -> e.getInstanceId() == (int) query).findFirst().orElse(null);
      if(entity != null) return entity;
    }
    final String s = String.valueOf(query);
    if(s.equalsIgnoreCase("player")) return entities.stream().filter(e -> e instanceof EntityPlayer).findFirst().orElse(null);
    if(query instanceof Location) {
      final Location l = (Location) query;
      return this.getEntity(l.getX(), l.getY(), l.getZ());
    }
    if(s.matches("\\d+")) {
      return entities.stream().filter(e -> e.getInstanceId() == Integer.parseInt(s)).findFirst().orElse(null);
    }
    else if(s.length() == 1) {
      return entities.stream().filter(e -> e.getSymbol() == s.toCharArray()[0]).findFirst().orElse(null);
    }
    else {
      // The query is lowercased but the species name is not, so this matches only lowercase names.
      return entities.stream().filter(e -> e.getSpecies().getName().contains(s.toLowerCase())).findFirst().orElse(null);
    }
  }
  
  /**
   * Retrieve a biome from a world using a biome id.
   * @param id
   * @return
   */
  public Biome getBiomeById(int id) {
    // Falls back to the first biome for unknown ids; orElse is evaluated on every call, so biomes
    // must be set before any lookup.
    return biomes.stream().filter(b -> b.getId() == id)
                          .findFirst().orElse(biomes.get(0));
  }

  /**
   * Retrieve a biome at a location.
   * @param x
   * @param y
   * @return
   */
  public Biome getBiomeAt(int x, int y) {
    return getBiomeById(biomemap[x][y]);
  }

  /**
   * Retrieve a particle from the world.
   * @param coordX
   * @param coordY
   * @param coordZ
   * @return
   */
  public IParticle getParticle(float coordX, float coordY, float coordZ) {
    for(final IParticle p : getParticles()) {
      final Location l = p.getLocation();
      if((int)l.getX() == (int)coordX && (int)l.getY() == (int)coordY && (int)l.getZ() == (int)coordZ) return p;
    }
    return null;
  }
  
  private List<IParticle> getParticles() {
    final List<IParticle> total = new ArrayList<IParticle>();
    total.addAll(getTickedParticles());
    total.addAll(getUntickedParticles());
    return total;
  }
  
  /**
   * Retrieve an Entity from the world.
   * @param coordX
   * @param coordY
   * @param coordZ
   * @return
   */
  public Entity getEntity(float coordX, float coordY, float coordZ) {
    for(final Entity e : entities) {
      final Location l = e.getLocation();
      if((int)l.getX() == (int)coordX && (int)l.getY() == (int)coordY && (int)l.getZ() == (int)coordZ) return e;
    }
    return null;
  }
  
  /**
   * Retrieve a faction using it's name.
   * @param name
   * @return
   */
  public Faction getFaction(String name) {
    return this.getFaction(name, "");
  }
  
  /**
   * Retrieve a faction using it's name and a description.
   * @param name
   * @param description
   * @return
   */
  public Faction getFaction(String name, String description) {
    // Get-or-create: names match case-insensitively, and the description is used only when a new
    // faction is created.
    for(final Faction f : factions)
      if(f.getName().equalsIgnoreCase(name)) return f;

    final Faction f = new Faction(name, description);
    factions.add(f);
    return f;
  }

  /**
   * Retrieve a world object of any type if it exists in the world, using a Location object.
   * @param l
   * @return
   */
  public WorldObject getObject(Location l) {
    if(l.outOfBounds())
      return null;
    return getObject((int) l.getX(), (int) l.getY(), (int) l.getZ());
  }

  /**
   * Retrieve a world object of any type if it exists in the world, using coordinates.
   * @param x
   * @param y
   * @param z
   * @return
   */
  public WorldObject getObject(int x, int y, int z) {
    // Priority is tile, then entity, then particle; an entity standing in a cell that holds a tile
    // is never returned here.
    final Tile t = getTile(x, y, z);
    if(t != null)
      return t;
    final Entity e = getEntity(x, y, z);
    if(e != null)
      return e;
    return (WorldObject) getParticle(x, y, z);
  }

  /**
   * Retrieve a temperature from the object at a location, or the weather if no object with temperature exists.
   * @param x
   * @param y
   * @param z
   * @return
   */
  public float getTemperatureAt(int x, int y, int z) {
    WorldObject o = getObject(x, y, z);
    if(o != null)
      return o.getTemperature();
    return weather.getTemperatureAt(this, x, y);
  }

  /**
   * Retrieve a temperatuure from the object at a location, or the weather if no object with temperature exists.
   * @param location
   * @return
   */
  public float getTemperatureAt(Location location) {
    return getTemperatureAt((int) location.getX(), (int) location.getY(), (int) location.getZ());
  }
  
  /**
   * Set a tile on a location.
   * @param coordX
   * @param coordY
   * @param coordZ
   * @param tile
   */
  public void setTile(int coordX, int coordY, int coordZ, Tile tile) {
    if(coordX < 0 || coordY < 0 || coordZ < 0) return;
    if(coordX >= xWidth || coordY >= yHeight || coordZ >= zHeight) return;
    // The replaced tile is despawned before the slot is overwritten.
    if(tiles[coordX][coordY][coordZ] != null)
      tiles[coordX][coordY][coordZ].despawn();
    tiles[coordX][coordY][coordZ] = tile;
    if(tile != null)
      tile.getLocation().teleport(coordX, coordY, coordZ);
    // Wall symbols are restyled first, then the lights are recomputed on the executor.
    updateWallAt(tiles, coordX, coordY, coordZ, tile);
    updateLights();
  }
  
  /**
   * Convert any wall tiles that need a symbol update because of the new tile to the right symbol.
   * @param tiles
   * @param coordX
   * @param coordY
   * @param coordZ
   * @param tile
   */
  public static void updateWallAt(Tile[][][] tiles, int coordX, int coordY, int coordZ, Tile tile) {
    // Border cells are skipped so the four neighbour reads below stay inside the array.
    if(!(coordX > 0 && coordX < tiles.length-1)) return;
    if(!(coordY > 0 && coordY < tiles[0].length-1)) return;
    // A wall takes its own symbol; for any tile, the walls beside it are restyled.
    if(tile instanceof TileWall) tile.setSymbol(getWallSymbol(tiles, coordX, coordY, coordZ));
    final Tile leftTile = tiles[coordX-1][coordY][coordZ];
    final Tile rightTile = tiles[coordX+1][coordY][coordZ];
    final Tile upTile = tiles[coordX][coordY-1][coordZ];
    final Tile downTile = tiles[coordX][coordY+1][coordZ];
    // Each neighbouring wall's symbol depends on its own neighbours, so it is recomputed after
    // this tile changes.
    if(leftTile instanceof TileWall) leftTile.setSymbol(getWallSymbol(tiles, coordX-1, coordY, coordZ));
    if(rightTile instanceof TileWall) rightTile.setSymbol(getWallSymbol(tiles, coordX+1, coordY, coordZ));
    if(upTile instanceof TileWall) upTile.setSymbol(getWallSymbol(tiles, coordX, coordY-1, coordZ));
    if(downTile instanceof TileWall) downTile.setSymbol(getWallSymbol(tiles, coordX, coordY+1, coordZ));
  }
  
  public static char getWallSymbol(Tile[][][] tiles, int coordX, int coordY, int coordZ) {
    final boolean left = coordX > 0 && tiles[coordX-1][coordY][coordZ] instanceof TileWall;
    final boolean right = coordX < tiles.length-1 && tiles[coordX+1][coordY][coordZ] instanceof TileWall;
    final boolean up = coordY > 0 && tiles[coordX][coordY-1][coordZ] instanceof TileWall;
    final boolean down = coordY < tiles[0].length-1 && tiles[coordX][coordY+1][coordZ] instanceof TileWall;
    // Checks run from most to fewest connections, so a cell with walls on all four sides never
    // reaches a three-way case; a wall with no wall neighbours gets the same symbol as the
    // four-way case.
    if(up && down && left && right) return '\u00ce';
    if(up && left && right) return '\u00ca';
    if(down && left && right) return '\u00cb';
    if(up && down && left) return '\u00b9';
    if(up && down && right) return '\u00cc';
    if(up && down) return '\u00ba';
    if(left & right) return '\u00cd';
    if(up && left) return '\u00bc';
    if(up && right) return '\u00c8';
    if(down && left) return '\u00bb';
    if(down && right) return '\u00c9';
    if(up) return '\u00d0';
    if(down) return '\u00d2';
    if(left) return '\u00b5';
    if(right) return '\u00c6';
    return '\u00ce';
  }
  
  /**
   * Set a tile on a location.
   * @param location
   * @param tile
   */
  public void setTile(Location location, Tile tile) {
    this.setTile((int) location.getX(), (int) location.getY(), (int) location.getZ(), tile);
  }
  
  /**
   * Set a 3D tile array as the new tiles, with an origin location which the new tiles will start from.
   * @param tiles
   * @param origin
   */
  public void setTilesInRegion(Tile[][][] tiles, Location origin) {
    if(origin == null) {
      // Swaps the array reference only: old tiles are not despawned and walls and lights are not
      // updated.
      this.tiles = tiles;
    }
    else {
      // Only x and y are offset; each z layer is copied onto the same z.
      final int xOffset = (int) origin.getX();
      final int yOffset = (int) origin.getY();
      for(int x = 0; x < tiles.length; x++)
        for(int y = 0; y < tiles[0].length; y++)
          for(int z = 0; z < tiles[0][0].length; z++)
          {
            // Null entries leave the existing tile in place; every copied tile queues a full light
            // recompute through setTile.
            if(tiles[x][y][z] != null)
              setTile(x + xOffset, y + yOffset, z, tiles[x][y][z]);
          }
    }
  }
  
  public int getWidth() {
    return xWidth;
  }
  
  public int getHeight() {
    return yHeight;
  }
  
  private double getValue(float x, float y, float scale) {
    if(scale == 0) return noise.eval(0,0);
    return getValue(x, y, scale, 1, 0);
  }
  
  public double getValue(float x, float y, float scale, int octaves, float roughness) {
    return noise.getValue(x, y, scale, octaves, roughness);
  }
  
  public Tile[][][] getTiles() {
    return this.tiles;
  }
  
  /**
   * Spawn an entity in the world.
   * @param entity
   */
  public void addEntity(Entity entity) {
    entities.add(entity);
    logger.getLogger().info(String.format("%s spawned at %s,%s", entity.getDetailedDesc(), entity.getX(), entity.getY()));
  }
  
  /**
   * Remove an Entity from the world; nothing is removed if the passed Entity is not in the entities list.
   * @param entity
   */
  public void removeEntity(Entity entity) {
    entities.remove(entity);
    logger.getLogger().info(String.format("%s removed", entity.getDetailedDesc()));
  }

  /**
   * Get daylight at offset.
   * @param offset
   * @return
   */
  public double getDaylight(long offset) {
    // Get float value between 0 and 1
    double t = ((double)(time - offset) / Time.DAY) % 1;
    // t = 0 gives 1 and t = 0.5 gives 0; a negative time - offset gives a negative t and a value
    // above 1.
    return 1-Math.sin(t * Math.PI);
    
  }
  
  /**
   * Move an Entity.
   * @param entity
   * @param deltaX
   * @param deltaY
   */
  public void moveEntity(Entity entity, int deltaX, int deltaY) {
    final int x = (int) entity.getX();
    final int y = (int) entity.getY();
    final int z = (int) entity.getZ();
    final boolean canDiagonal = canMoveEntity(entity, x + deltaX, y + deltaY, z);
    final boolean canHorizontal = canMoveEntity(entity, x + deltaX, y, z);
    final boolean canVertical = canMoveEntity(entity, x, y + deltaY, z);
    final boolean canOpenTarget = canOpen(x + deltaX, y + deltaY, z);

    final float modifier = entity.getSkill(Skill.SkillType.AGILITY).getModifier() * 0.0001f;
    if(entity instanceof EntityPlayer)
    {
      // A player move of zero is a wait for one default tick.
      if(deltaX == 0 && deltaY == 0) onTick();
      else {
        final Location to;
        // The horizontal step wins, with the vertical part only if the full diagonal is also free;
        // then the vertical step, then the diagonal alone.
        if(canHorizontal) to = new Location(x + deltaX, y + (canDiagonal ? deltaY : 0), z, this);
        else if(canVertical) to = new Location(x + (canDiagonal ? deltaX : 0), y + deltaY, z, this);
        else if(canDiagonal) to = new Location(x + deltaX, y + deltaY, z, this);
        else if(canOpenTarget) {
          Tile t = getTile(x + deltaX, y + deltaY, entity.getZ());
          t.getEntries().get(0).getCallback().select(null);
          return;
        }
        else return;
        // Searches down from the target for the first tile below, and the player lands one level
        // above it.
        final Location l = to.clone().add(0, 0, -1);
        Tile t = getTile(l);
        while(t == null) {
          if(l.getZ() <= 0) break;
          t = getTile(l.add(0, 0, -1));
        }
        to.setZ(l.getZ() + 1);
        final float speed = 1 + (1-entity.getSpeed());
        // Time cost = time_passed * speed factor * movement penalty percent * step length. With
        // time_passed 1000, speed 1, penalty 100 and a diagonal step: 1000 * 1 * 1.0 * 1.414 =
        // 1414.
        final long timeCost = Math.round((long) Settings.get("time_passed") * (speed * (t == null ? 1 : t.getMovementPenalty()*0.01)) * Math.sqrt(Math.pow(deltaX, 2d) + Math.pow(deltaY, 2d)));
        // Time passes even when the player is not in MOVE state and stays in place.
        if(((EntityPlayer) entity).getState() == EntityPlayer.ActionState.MOVE) {
          entity.getLocation().teleport(to);
        }
        onTick(timeCost);
      }
    } else if(!(deltaX == 0 && deltaY == 0))
    {
      // Other entities do not drop to the ground and do not advance world time.
      final Location to;
      if(canOpenTarget || canHorizontal || canVertical || canDiagonal) {
        if(canHorizontal) to = new Location(entity.getX() + deltaX, entity.getY() + (canDiagonal ? deltaY : 0), z, this);
        else if(canVertical) to = new Location(entity.getX() + (canDiagonal ? deltaX : 0), entity.getY() + deltaY, z, this);
        else if(canDiagonal) to = new Location(entity.getX() + deltaX, entity.getY() + deltaY, z, this);
        else {
          Tile t = getTile(entity.getX() + deltaX, entity.getY() + deltaY, entity.getZ());
          t.getEntries().get(0).getCallback().select(null);
          return;
        }
        entity.getLocation().teleport(to);
      }
    }
  }

  public boolean canOpen(float x, float y, float z) {
    final Tile t = getTile(x, y, z);
    // A tile is openable when any entry's message text contains "open" or "close".
    return t != null && (!t.getEntries().isEmpty() && t.getEntries().stream().anyMatch(tt -> tt.getMessage().getText().toLowerCase().contains("open") || tt.getMessage().getText().toLowerCase().contains("close")));
  }
  
  /**
   * Check if an entity can move to a certain position.
   * @param x
   * @param y
   * @param z
   * @return
   */
  public boolean canMoveEntity(Entity entity, float x, float y, float z) {
    if(x < 0 || y < 0) return false;
    if(x > xWidth - 1 || y > yHeight - 1) return false;
    // Entities with zero or negative speed can never move.
    if(entity.getSpeed() <= 0) return false;
    final Tile ground = getTile(x, y, z - 1);
    final Tile wall = getTile(x, y, z);
    final Entity e = getEntity(x, y, z);
    // The target needs no entity, ground that is missing, unseen or seen as solid, and a wall slot
    // that is missing, unseen or seen as non-solid.
    return e == null && (ground == null || ground.getSeen(entity) == null || ground.getSeen(entity).isSolid()) && (wall == null || wall.getSeen(entity) == null || !wall.getSeen(entity).isSolid());

  }
  
  public void onTick() {
    onTick((long) Settings.get("time_passed"));
  }
  
  public void onTick(long timePassed) {
    // Time and weather advance on the calling thread; the rest of the tick runs later on the
    // executor.
    currentTickTime = timePassed;
    time += currentTickTime;
    weather.updateNoise(this, timePassed);
    final Set<Tile> toTick = new HashSet<Tile>();
    executorService.submit(() -> {
      // One tick at a time, so the ticks of several calls do not run over each other.
      synchronized(this) {
        strongholds.forEach(s -> s.onTick(timePassed));
        for(final Entity e : entities) {
          e.onTick();
          try {
            if(!(e instanceof EntityPlayer)) {
              // The loops run from -radius to radius - 1, so the scanned square is one cell
              // shorter on the positive side.
              for(int x = -e.getRadius(); x < e.getRadius(); x++) {
                for(int y = -e.getRadius(); y < e.getRadius(); y++) {
                  for(int z = zHeight-1; z >= 0; z--) {
                    final Tile t = getTile((int) e.getX()+x, (int) e.getY()+y, z);
                    if(t != null && e.getAi().canSee((int) e.getX()+x, (int) e.getY()+y, z))
                      t.setSeen(e, t.getSymbol(), time);
                  }
                }
              }
            }
          }catch(Exception e1) {e1.printStackTrace();}
          // Tiles within a 16x16 square (-8 to +7) around each entity are ticked.
          final short tickRadius = 8;
          for(int x = -tickRadius; x < tickRadius; x++) {
            for(int y = -tickRadius; y < tickRadius; y++) {
              for(int z = 0; z < zHeight; z++) {
                final int xx = (int) e.getX()+x;
                final int yy = (int) e.getY()+y;
                if(!(xx >= 0 && xx <= xWidth -1)) continue;
                if(!(yy >= 0 && yy <= yHeight -1)) continue;
                final Tile t = getTile(xx, yy, z);
                if(t != null) {
                  // The set makes a tile covered by several entities tick only once.
                  toTick.add(t);
                }
              }
            }
          }
        }
        // A tile that throws leaves the others to tick.
        toTick.forEach(t -> {
          try {
            t.onTick();
          }catch(Exception e) {e.printStackTrace();}
        });
        getTickedParticles().forEach(p -> p.onTick(timePassed));
      }
    });
  }
  
  public boolean canSee(int x0, int y0, int z0, int x, int y, int z, int radius) {
      List<Point2i> line = new Line2D(x, y, x0, y0).getPoints();
      for(Point2i p: line)
      {
          // Each line point uses one unit of radius; a line with more points than radius counts as
          // not visible.
          if(radius <= 0)
            return false;
          radius --;
          // The point at (x, y) is skipped so its own tile does not block.
          if(p.x == x && p.y == y) continue;
          final Tile tile = getTile(p.x, p.y, z);
          // Only layer z is tested along the line.
          if(tile != null && (tile.isSolid() || tile.isOpaque())) return false;
      }
      return true;
  }
  
  /**
   * Copy-on-write, so a light can be added or removed while an update goes over the list.
   */
  private final List<Light> lights = new CopyOnWriteArrayList<Light>();
  public void updateLights() {
    executorService.submit(() -> {
      // One update at a time, so one does not reset the light that another has added.
      synchronized(lights) {
        Arrays.stream(this.getTiles())
            .flatMap(Arrays::stream)
            .flatMap(Arrays::stream)
            .filter(Objects::nonNull)
            .forEach(tile -> tile.setLight(0));
        lights.forEach(this::updateLight);
      }
    });
  }
  
  public void updateLight(Light l) {
    if(!l.getLocation().getWorld().equals(this)) return;
    final int x = (int) l.getLocation().getX();
    final int y = (int) l.getLocation().getY();
    final int z = (int) l.getLocation().getZ();
    // Radius is strength * 10; strength 0.5 gives 5, and any strength below 0.1 gives 0 and lights
    // nothing.
    final int radius = (int) (l.getStrength() * 10d);
    try {
      for(int xx = x-radius; xx < x+radius; xx++) {
        for(int yy = y-radius; yy < y+radius; yy++) {
          for(int zz = z-radius; zz < z+radius; zz++) {
            final Tile t = getTile(xx, yy, zz);
            if(t != null) {
              // Light falls off linearly with distance: full strength at the source and 0 at
              // distance radius. The cube's corners lie farther than radius and get none.
              double light = (1d - (Math.sqrt(Math.abs((xx-x)*(xx-x))+Math.abs((yy-y)*(yy-y))+Math.abs((zz-z)*(zz-z))) / (float) radius)) * l.getStrength();
              light = RareMath.roundToFraction(light, 3);
              if(light > 0 && canSee(xx, yy, zz, x, y, z, radius)) {
                t.setLight(light + t.getLight());
              }
            }
          }
        }
      }
    } catch(Exception e) {e.printStackTrace();}
  }
  
  public void addLight(Light l) {
    lights.add(l);
    updateLights();
  }
  
  public void setTime(long time) {
    this.time = time;
  }
  
  public List<Entity> getEntities() {
    return entities;
  }
  
  public void onInput(KeyEvent e) {
    if(e.getKeyCode() == KeyEvent.VK_SPACE)
      setTime(time + Time.HOUR);
  }
  
  public EntityPlayer getPlayer() {
    // Returns the last player in list order, while getEntity("player") returns the first.
    EntityPlayer player = null;
    for(Entity en: entities)
      if(en instanceof EntityPlayer)
        player = (EntityPlayer) en;
    return player;
  }
  
  public int getzHeight() {
    return zHeight;
  }
  
  public OpenSimplexNoise getNoise() {
    return noise;
  }
  
  public void setNoise(OpenSimplexNoise noise) {
    this.noise = noise;
  }
  
  public long getTime() {
    return time;
  }
  
  public long getSeed() {
    return seed;
  }
  
  public float getScale() {
    return scale;
  }
  
  public LPFLogger getLogger() {
    return logger;
  }
  
  /**
   * The logger is not saved, so a loaded world makes its own again.
   */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    logger = LPFLogger.getLogger(this.toString());
  }
  
  @Override
  public String toString() {
    return String.format("%s,name=%s,instanceId=%s",getClass().getSimpleName(), name, id);
  }
  
  public String getName() {
    return name;
  }
  
  public void setName(String name) {
    this.name = name;
  }
  
  public long getCurrentTickTime() {
    return currentTickTime;
  }
  
  public static ExecutorService getExecutorService() {
    return executorService;
  }
  
  public List<Biome> getBiomes() {
    return biomes;
  }
  
  public void setBiomes(Biome... biomes) {
    this.biomes.clear();
    this.biomes.addAll(Arrays.asList(biomes));
  }
  
  public Weather getWeather() {
    return weather;
  }
  
  public void addParticle(IParticle particle) {
    // Particles that are neither unticked nor ticked are dropped.
    if(particle instanceof UntickedParticle) {
      this.getUntickedParticles().add((UntickedParticle) particle);
    } else if(particle instanceof TickedParticle) {
      this.getTickedParticles().add((TickedParticle) particle);
    }
  }

  public ConcurrentLinkedQueue<UntickedParticle> getUntickedParticles() {
    // Calling this getter prunes removed particles and then drops the oldest until fewer than
    // MAX_PARTICLES remain.
    for(UntickedParticle p: untickedParticles)
      if(p == null || p.isRemoved())
        untickedParticles.remove(p);
    while(untickedParticles.size() >= IParticle.MAX_PARTICLES) untickedParticles.poll();
    return untickedParticles;
  }

  public ConcurrentLinkedQueue<TickedParticle> getTickedParticles() {
    for(TickedParticle p: tickedParticles)
      if(p == null || p.isRemoved())
        tickedParticles.remove(p);
    while(tickedParticles.size() >= IParticle.MAX_PARTICLES) tickedParticles.poll();
    return tickedParticles;
  }
  
  @Override
  public boolean equals(Object obj) {
    if(!(obj instanceof World)) return false;
    return ((World) obj).id == id;
  }
  
  public List<Light> getLights() {
    return lights;
  }
  
  public List<Stronghold> getStrongholds() {
    return strongholds;
  }
  
}
