/*
 * Checks generated and placed tiles in a new game: houses and their furniture, every tile's
 * coordinates, doors, beds, storage, lamps and their light, grass descriptions, burning, seeds
 * growing into plants, and the blood and water attributes. Tiles are found by scanning the world's
 * three-dimensional tile array. The player is then moved next to a tile with standBeside before
 * keys act on it. World changes the keys cannot make are done inside Play.swing.
 */
package nl.pelvovik.oddfolk.game;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.stream.Stream;

import nl.pelvovik.oddfolk.Play;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.InventoryScreen;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.AttributeWritable;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.generation.AttributeGenerator;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;
import nl.pelvovik.oddfolk.game.world.particles.ParticleGenerator;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;
import nl.pelvovik.oddfolk.game.world.tiles.TileDoor;
import nl.pelvovik.oddfolk.game.world.tiles.TileFloor;
import nl.pelvovik.oddfolk.game.world.tiles.TileStorage;
import nl.pelvovik.oddfolk.game.world.tiles.furniture.TileBed;
import nl.pelvovik.oddfolk.game.world.tiles.furniture.TileLamp;
import nl.pelvovik.oddfolk.game.world.tiles.nature.TileGrass;
import nl.pelvovik.oddfolk.game.world.tiles.nature.TilePlant;
import nl.pelvovik.oddfolk.game.world.tiles.nature.TileShrub;

import org.junit.jupiter.api.Test;

class TilesTest {

    /** The tiles of that class in the world, column by column. */
    private static <T extends Tile> Stream<T> all(Class<T> type) {
        // getTiles is indexed [x][y][z], so flattening two levels yields tiles in x, then y, then
        // z order; null cells fail isInstance and drop out.
        return Arrays.stream(GameScreen.getWorld().getTiles()).flatMap(Arrays::stream).flatMap(Arrays::stream).filter(type::isInstance).map(type::cast);
    }

    /** The first tile of that class in the world with the cells around it in the world too. */
    private static <T extends Tile> T find(Class<T> type) {
        World world = GameScreen.getWorld();
        // Tiles on the world's outer border are skipped, so every neighbouring cell that
        // standBeside might use is inside the world.
        return all(type).filter(t -> t.getX() > 0 && t.getY() > 0 && t.getX() < world.getWidth() - 1 && t.getY() < world.getHeight() - 1)
                .findFirst().orElseThrow(() -> new AssertionError("no " + type.getSimpleName() + " in the world"));
    }

    /** Puts the player on a cleared cell by (dx, dy) from the tile, on its level. */
    private static void standBeside(Tile tile, int dx, int dy) {
        EntityPlayer player = GameScreen.getPlayer();
        // The cell is on the tile's own level; for a tile at (5, 5, 1) with (0, 1), the player
        // stands at (5, 6, 1).
        int x = (int) tile.getX() + dx, y = (int) tile.getY() + dy, z = (int) tile.getZ();
        Play.swing(() -> {
            // Whatever stands on the cell is removed first, so the teleport lands on a free cell.
            GameScreen.getWorld().setTile(x, y, z, null);
            player.getLocation().teleport(x, y, z);
        });
        Play.press(KeyEvent.VK_PERIOD); // the view follows the player
        Play.screen(); // drawn, so the player has seen what is around
    }

    @Test
    void aHouseHasADoorABedATableAStorageAndALamp() {
        Play.newGame();
        World world = GameScreen.getWorld();
        // The door is in the middle of the house's bottom wall: the bed two cells left of it and
        // four up, the lamp one right and four up, the storage two right and two up. A house at
        // the world's edge is cut off, so one whole house is looked for.
        assertTrue(all(TileDoor.class).anyMatch(door -> world.getTile(door.getX() + 1, door.getY() - 4, door.getZ()) instanceof TileLamp
                && world.getTile(door.getX() - 2, door.getY() - 4, door.getZ()) instanceof TileBed
                && world.getTile(door.getX() + 2, door.getY() - 2, door.getZ()) instanceof TileStorage));
    }

    @Test
    void everyTileOfANewWorldKnowsItsCell() {
        Play.newGame();
        // An item lying on a tile takes the tile's place, and is taken off the tile at that place.
        Tile[][][] tiles = GameScreen.getWorld().getTiles();
        // Each non-null tile's own coordinates are compared with the array indices that hold it,
        // and mismatches are counted so that one assert covers every cell.
        int misplaced = 0;
        for (int x = 0; x < tiles.length; x++)
            for (int y = 0; y < tiles[x].length; y++)
                for (int z = 0; z < tiles[x][y].length; z++)
                    if (tiles[x][y][z] != null && (tiles[x][y][z].getX() != x || tiles[x][y][z].getY() != y || tiles[x][y][z].getZ() != z)) misplaced++;
        assertEquals(0, misplaced);
    }

    @Test
    void walkingIntoADoorOpensItAndCClosesIt() {
        Play.newGame();
        TileDoor door = find(TileDoor.class);
        // Standing one cell below the door, K steps up into it, which must open it.
        standBeside(door, 0, 1);
        assertFalse(door.isOpen());
        Play.press(KeyEvent.VK_K);
        assertTrue(door.isOpen());
        // C followed by K closes the door from the same cell, making it solid again.
        Play.press(KeyEvent.VK_C);
        Play.press(KeyEvent.VK_K);
        assertFalse(door.isOpen());
        assertTrue(door.isSolid());
    }

    @Test
    void sleepingInTheBedPassesTheNight() {
        Play.newGame();
        TileBed bed = find(TileBed.class);
        // Standing one cell right of the bed, F and H inspect it and ENTER picks the first entry,
        // which must put the player to sleep.
        standBeside(bed, 1, 0);
        long start = GameScreen.getWorld().getTime();
        Play.press(KeyEvent.VK_F);
        Play.press(KeyEvent.VK_H);
        Play.press(KeyEvent.VK_ENTER);
        EntityPlayer player = GameScreen.getPlayer();
        // Sleep goes on without further keys, so the test polls every 50 ms for up to 30 seconds
        // until the player wakes, then expects more than 300,000 units of world time to have
        // passed.
        long end = System.currentTimeMillis() + 30_000;
        while (player.isSleeping() && System.currentTimeMillis() < end) Play.pause(50);
        assertFalse(player.isSleeping());
        assertTrue(GameScreen.getWorld().getTime() > start + 300_000L);
        assertTrue(Play.screen().contains("you wake up"));
    }

    @Test
    void aStorageShowsWhatIsPutIntoIt() {
        Play.newGame();
        TileStorage storage = find(TileStorage.class);
        // Standing left of the storage, F and L inspect it. DOWN and ENTER pick the second entry,
        // the next ENTER chooses the inventory's first item, and ESCAPE closes the screen.
        standBeside(storage, -1, 0);
        Item first = GameScreen.getPlayer().getInventory().getItems().get(0);
        Play.press(KeyEvent.VK_F);
        Play.press(KeyEvent.VK_L);
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        Play.press(KeyEvent.VK_ENTER);
        Play.press(KeyEvent.VK_ESCAPE);
        assertTrue(storage.getInventory().getItems().contains(first));
        Play.press(KeyEvent.VK_F);
        Play.press(KeyEvent.VK_L);
        // The first entry then opens an InventoryScreen that must list the item put in.
        Play.press(KeyEvent.VK_ENTER);
        assertInstanceOf(InventoryScreen.class, GameScreen.getInstance().getActiveScreen());
        assertTrue(Play.screen().contains(first.getName()));
    }

    @Test
    void theLampLightsTheFloorAroundIt() {
        Play.newGame();
        World world = GameScreen.getWorld();
        // Light stops at anything solid or opaque on the lamp's layer, such as a shrub left inside
        // the house or the wall of a building standing over it, and the floor beneath that stays
        // dark; so the lamp is one with nothing standing on the floor cell read below.
        TileLamp lamp = all(TileLamp.class).filter(l -> world.getTile(l.getX() - 1, l.getY() + 1, l.getZ() - 1) instanceof TileFloor
                && world.getTile(l.getX() - 1, l.getY() + 1, l.getZ()) == null).findFirst().orElseThrow(() -> new AssertionError("no lamp beside a free floor"));
        // The world's light list must hold a light at the lamp's own location.
        assertNotNull(world.getLights().stream().filter(l -> l.getLocation().equals(lamp.getLocation())).findFirst().orElse(null));
        // Play.idle gives the light time to spread before the floor's light is read.
        Play.idle();
        assertTrue(world.getTile(lamp.getX() - 1, lamp.getY() + 1, lamp.getZ() - 1).getLight() > 0);
    }

    @Test
    void aLampBrokenByBlowsLeavesItsCellAndTakesItsLight() {
        Play.newGame();
        World world = GameScreen.getWorld();
        TileLamp lamp = find(TileLamp.class);
        standBeside(lamp, -1, 0);
        // At most 100 attacks to the right are made, stopping once the condition reaches 0; the
        // broken lamp must leave a null cell and no light at its location.
        for (int i = 0; i < 100 && lamp.getCondition() > 0; i++) {
            Play.press(KeyEvent.VK_A);
            Play.press(KeyEvent.VK_L);
        }
        assertNull(world.getTile(lamp.getX(), lamp.getY(), lamp.getZ()));
        assertTrue(world.getLights().stream().noneMatch(l -> l.getLocation().equals(lamp.getLocation())));
    }

    @Test
    void inspectingGeneratedGrassReadsItsOwnHeightOnce() {
        Play.newGame();
        // Only tiles whose class is exactly TileGrass and whose name is grass count, and x > 0
        // leaves a cell on the left for the player.
        TileGrass grass = all(TileGrass.class).filter(t -> t.getClass() == TileGrass.class && t.getName().equals("grass") && t.getX() > 0)
                .findFirst().orElseThrow(() -> new AssertionError("no grass in the world"));
        standBeside(grass, -1, 0);
        Play.press(KeyEvent.VK_F);
        Play.press(KeyEvent.VK_L);
        // The phrase expected uses the same thresholds; for example, a height of 2.5 is at least 2
        // but under 3, so it reads "rather tall".
        String height = grass.getHeight() < 2 ? "pretty short" : grass.getHeight() < 3 ? "rather tall" : "very tall and bewildered";
        String screen = Play.screen();
        // The box's fill, not a second phrase, follows the period.
        assertTrue(screen.matches("(?s).*grass: It's " + height + "\\.\\W.*"), screen);
        assertFalse(find(TileBed.class).getDescriptionFormatted().endsWith(".."), "the bed's text ends with one period");
    }

    @Test
    void aHeatedShrubBurnsAndABurntTileIsDarker() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        Play.awayFromTheEastAndSouthEdges();
        // The shrub is placed one cell east on the player's level, the cell that L aims at.
        int x = (int) player.getX() + 1, y = (int) player.getY(), z = (int) player.getZ();
        TileShrub shrub = new TileShrub();
        Play.swing(() -> GameScreen.getWorld().setTile(x, y, z, shrub));
        // Six Q presses aimed with L, then ten PERIOD turns, must leave the shrub burning with a
        // burnt value above 0.01.
        for (int i = 0; i < 6; i++) {
            Play.press(KeyEvent.VK_Q);
            Play.press(KeyEvent.VK_L);
        }
        for (int i = 0; i < 10; i++) Play.press(KeyEvent.VK_PERIOD);
        assertTrue(shrub.hasAttribute("burning"));
        assertTrue(shrub.getMeta(float.class, "burnt") > 0.01f, "it burns");

        TileFloor fresh = new TileFloor(), charred = new TileFloor();
        // A burnt value of 0.8 must give a lower sum of red and green than an unburnt floor has.
        charred.setMeta("burnt", 0.8f);
        assertTrue(charred.getColor().getRed() + charred.getColor().getGreen() < fresh.getColor().getRed() + fresh.getColor().getGreen());
    }

    @Test
    void aSeedDroppedOnTallGrassGrowsIntoAPlant() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        Play.awayFromTheEastAndSouthEdges();
        int x = (int) player.getX() + 1, y = (int) player.getY(), z = (int) player.getZ();
        TileGrass grass = new TileGrass();
        // Height 2 is set on a grass tile laid one level below the cleared cell east of the
        // player.
        grass.setHeight(2);
        Item seed = player.getInventory().getItems().stream().filter(i -> i.getId().equals("i_seed")).findFirst().orElseThrow();
        Play.swing(() -> {
            GameScreen.getWorld().setTile(x, y, z, null);
            GameScreen.getWorld().setTile(x, y, z - 1, grass);
            // The seed is taken out of the inventory and put in hand, so D with L drops that one
            // seed onto the grass.
            player.getInventory().removeItem("i_seed");
            player.setObjectWielding(seed);
        });
        Play.press(KeyEvent.VK_D);
        Play.press(KeyEvent.VK_L);
        // At most five turns pass, stopping early once the cell above the grass holds a TilePlant.
        for (int i = 0; i < 5 && !(GameScreen.getWorld().getTile(x, y, z) instanceof TilePlant); i++) Play.press(KeyEvent.VK_PERIOD);
        assertInstanceOf(TilePlant.class, GameScreen.getWorld().getTile(x, y, z));
    }

    @Test
    void groundKeepsWhatCoversItAndBareDirtIsDrawn() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        World world = GameScreen.getWorld();
        Play.awayFromTheEastAndSouthEdges();
        int x = (int) player.getX() + 1, y = (int) player.getY(), z = (int) player.getZ();
        TileGrass grass = new TileGrass();
        Play.swing(() -> {
            world.setTile(x, y, z, null);
            world.setTile(x, y, z - 1, grass);
        });
        grass.setHeight(0.2f);
        // At a height of 0.2 the grass is bare dirt, and its per-frame update must not throw.
        assertDoesNotThrow(grass::onFrame, "bare dirt");

        AttributeWritable sign = new AttributeWritable();
        sign.getEntries().add(new MenuEntry("Read", null, e -> {}));
        grass.addAttribute(sign);
        // getEntries is read twice after the writable attribute is added, and the two sizes must
        // match, so reading the menu adds no entries.
        int entries = grass.getEntries().size();
        assertEquals(entries, grass.getEntries().size(), "a menu opened again lists the same entries");

        AttributeGenerator.coverWithBlood(grass, 0.5);
        // Two turns pass, and the blood attribute must still be there.
        Play.press(KeyEvent.VK_PERIOD);
        Play.press(KeyEvent.VK_PERIOD);
        assertTrue(grass.hasAttribute("blood"), "blood has no expiry");

        // In the middle of the cell, so its drift keeps it there.
        ParticleGenerator.createWaterDrop(new Location(x + 0.5f, y + 0.5f, z, world));
        for (int i = 0; i < 100 && !grass.hasAttribute("water"); i++) Play.pause(50);
        assertTrue(grass.hasAttribute("water"), "a drop that falls on it wets it");
    }
}
