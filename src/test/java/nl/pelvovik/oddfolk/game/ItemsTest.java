/*
 * Checks how items move between the player's inventory, the hand, the ground, a dead creature's
 * hand and storage. Each move is made with keys through Play, and the result is read from the
 * world's tiles and from the inventories. Every test starts with Play.newGame, and the asserts
 * rely on its starting kit: a kitchen knife in the inventory and a hammer in hand. Anything the
 * keys cannot set up, such as clearing a cell or handing an item over, is changed inside
 * Play.swing before the keys are pressed.
 */
package nl.pelvovik.oddfolk.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.Play;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.InventoryScreen;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.items.furniture.ItemCupboard;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;
import nl.pelvovik.oddfolk.game.world.tiles.TileFloor;
import nl.pelvovik.oddfolk.game.world.tiles.TileWall;

import org.junit.jupiter.api.Test;

class ItemsTest {

    private static long count(EntityPlayer player, String id) {
        // Counts inventory entries whose id equals the one given, so each copy is counted once.
        return player.getInventory().getItems().stream().filter(i -> i.getId().equals(id)).count();
    }

    /** Items lying anywhere in the column beside the player. */
    private static long lyingAt(int dx, int dy) {
        EntityPlayer player = GameScreen.getPlayer();
        World world = player.getWorld();
        // Every z level of the column is summed, so an item is counted whether it lies on the
        // ground tile below the player's level or at that level; a cell with no tile adds nothing.
        long n = 0;
        for (int z = 0; z < world.getzHeight(); z++) {
            Tile t = world.getTile(player.getX() + dx, player.getY() + dy, z);
            if (t != null) n += t.getItemsLayingOn().size();
        }
        return n;
    }

    /** Drops the held item beside the player: D and a direction. */
    private static int[] dropHeld() {
        // Play.freeDirection gives a {dx, dy} pair, which aims the drop here and is returned so
        // callers aim their later keys the same way.
        int[] d = Play.freeDirection();
        Play.press(KeyEvent.VK_D);
        Play.press(Play.direction(d[0], d[1]));
        // Exactly one item must lie there afterwards, so the cell must hold no items before the
        // drop.
        assertEquals(1, lyingAt(d[0], d[1]));
        return d;
    }

    @Test
    void theStartingKitHoldsTheKnife() {
        Play.newGame();
        assertEquals(1, count(GameScreen.getPlayer(), "i_kitchenknife"));
    }

    @Test
    void takingAnItemFromTheGroundMovesIt() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        int[] d = dropHeld();
        // F with the direction inspects the cell, and ENTER takes its first entry, which must move
        // the hammer into the inventory.
        Play.press(KeyEvent.VK_F);
        Play.press(Play.direction(d[0], d[1]));
        Play.press(KeyEvent.VK_ENTER);
        assertEquals(1, count(player, "i_hammer"));
        assertEquals(0, lyingAt(d[0], d[1]));

        // again through the inventory's list of items nearby, south-east on a floor: I, S, Take
        World world = player.getWorld();
        Play.awayFromTheEastAndSouthEdges();
        int x = (int) player.getX() + 1, y = (int) player.getY() + 1, z = (int) player.getZ();
        Play.swing(() -> {
            // The cell at the player's level is cleared and a floor is put one level down, so the
            // item dropped there lies on that floor, where lyingAt(1, 1) finds it.
            world.setTile(x, y, z, null);
            world.setTile(x, y, z - 1, new TileFloor());
            // The hammer is wielded and then removed from the inventory by id, so only the held
            // copy is left to drop and take back.
            player.setObjectWielding(player.getInventory().getItems().stream().filter(i -> i.getId().equals("i_hammer")).findFirst().orElseThrow());
        });
        player.getInventory().removeItem("i_hammer");
        Play.press(KeyEvent.VK_D);
        Play.press(KeyEvent.VK_N);
        Play.press(KeyEvent.VK_I);
        Play.press(KeyEvent.VK_S);
        // The vicinity listed by the inventory screen must hold the dropped hammer once; a
        // duplicate entry would make the size 2.
        assertEquals(1, GameScreen.getPlayer().getAi().getVicinity().size(), "an item nearby is listed once");
        Play.press(KeyEvent.VK_ENTER);
        Play.press(KeyEvent.VK_ENTER);
        assertEquals(1, count(player, "i_hammer"));
        assertEquals(0, lyingAt(1, 1));
    }

    @Test
    void holdingAnItemFromTheGroundTakesItOffTheGround() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        int[] d = dropHeld();
        Play.press(KeyEvent.VK_F);
        Play.press(Play.direction(d[0], d[1]));
        // DOWN moves from the first entry, which takes the item, to the second, which puts it in
        // hand.
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        assertEquals("i_hammer", player.getObjectWielding().getId());
        assertEquals(0, lyingAt(d[0], d[1]));
    }

    @Test
    void theItemInADeadHandGoesToTheInventory() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        Entity body = Play.spawn("human");
        body.setSpeed(0); // stays beside the player
        Item wrench = (Item) WorldObject.spawnByName("i_wrench");
        body.setObjectWielding(wrench);
        // Each blow of 50 to part 0 is followed by a world tick and Play.idle, so the death is
        // processed before isDead is read again.
        while (!body.isDead()) {
            body.damage(50, body.getBodyparts().get(0), player);
            player.getWorld().onTick();
            Play.idle();
        }
        Play.press(KeyEvent.VK_F);
        Play.press(Play.towards(body));
        assertTrue(Play.screen().contains("Take wrench from hand"));
        // Two DOWNs reach the third entry, which must move the wrench from the body's hand into
        // the player's inventory and set that inventory as its container.
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        assertTrue(player.getInventory().getItems().contains(wrench));
        assertSame(player.getInventory(), wrench.getContainer());
        assertEquals(null, body.getObjectWielding());

        // A tile is held, and the item held till then goes to the inventory, which the wrench
        // leaves to make room.
        TileWall wall = new TileWall();
        // The hammer held now is kept, to check that it goes to the inventory once the wall tile
        // is taken into the hand.
        WorldObject hammer = player.getObjectWielding();
        Play.swing(() -> {
            player.getInventory().removeItem(wrench);
            body.setObjectWielding(wall);
        });
        Play.press(KeyEvent.VK_F);
        Play.press(Play.towards(body));
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        assertSame(wall, player.getObjectWielding());
        assertTrue(player.getInventory().getItems().contains(hammer));
    }

    @Test
    void holdingFromAnEmptyListKeepsWhatIsHeldAndATabThatGoesAwayLeavesTheListDrawn() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        WorldObject held = player.getObjectWielding();
        // With the inventory emptied, W in the inventory screen has nothing to hold and must leave
        // the held item in hand.
        Play.swing(() -> player.getInventory().getItems().clear());
        Play.press(KeyEvent.VK_I);
        Play.press(KeyEvent.VK_W);
        assertSame(held, player.getObjectWielding());
        Play.press(KeyEvent.VK_ESCAPE);

        // Two items of two categories: the last tab's only item is held, and its tab goes.
        Item mug = (Item) WorldObject.spawnByName("i_mug"), wrench = (Item) WorldObject.spawnByName("i_wrench");
        Play.swing(() -> {
            player.getInventory().addItem(mug);
            player.getInventory().addItem(wrench);
            // The cast to WorldObject picks which setObjectWielding overload gets the null,
            // leaving the hand empty so only the list can fill it.
            player.setObjectWielding((WorldObject) null);
        });
        Play.press(KeyEvent.VK_I);
        // Two TABs reach the last tab. Which of the two items sits there is not fixed, so after W
        // the item not held is worked out from what the hand holds.
        Play.press(KeyEvent.VK_TAB);
        Play.press(KeyEvent.VK_TAB);
        Play.press(KeyEvent.VK_W);
        Item left = player.getObjectWielding() == mug ? wrench : mug;
        assertTrue(Play.screen().contains(left.getName()), "the item left is listed");
    }

    @Test
    void holdInTheNoRoomDialogPutsTheItemInHand() {
        Play.newGame();
        Item wrench = (Item) WorldObject.spawnByName("i_wrench");
        // failureAction opens a dialog on the main window; DOWN and ENTER choose its second entry,
        // which must put the wrench in hand and leave no dialog open.
        Play.swing(() -> GameScreen.getPlayer().getInventory().failureAction("no room", wrench));
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        assertSame(wrench, GameScreen.getPlayer().getObjectWielding());
        assertTrue(Main.mainWindow.getDialogs().isEmpty());
    }

    @Test
    void aStoragesInventoryShowsItsItems() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        ItemCupboard cupboard = new ItemCupboard();
        // The mug goes into the cupboard first; then the cupboard is held and dropped beside the
        // player like any other held item.
        cupboard.getInventory().addItem("i_mug");
        Play.swing(() -> player.setObjectWielding(cupboard));
        int[] d = dropHeld();
        Play.press(KeyEvent.VK_F);
        Play.press(Play.direction(d[0], d[1]));
        // Two DOWNs reach the third entry of the inspect menu, which must open the cupboard's
        // InventoryScreen.
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        assertInstanceOf(InventoryScreen.class, GameScreen.getInstance().getActiveScreen());
        assertTrue(Play.screen().contains("mug"));
    }

    @Test
    void theListNearbyIsPickedFromAsItIsDrawnAndEachListScrollsItself() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        // Thirty-four mugs make a long list nearby, which the later 30 DOWN presses scroll
        // through.
        Item[] mugs = new Item[34];
        for (int i = 0; i < mugs.length; i++) mugs[i] = (Item) WorldObject.spawnByName("i_mug");
        // The ground is the tile one level below the player's, and that is where the mugs are
        // laid.
        Tile ground = player.getWorld().getTile(player.getX(), player.getY(), player.getZ() - 1);
        Play.swing(() -> {
            ground.setItemLayingOn(mugs);
            player.setObjectWielding((WorldObject) null);
        });
        // I, a category's tab, S for the list nearby, W holds its first mug
        Play.press(KeyEvent.VK_I);
        Play.press(KeyEvent.VK_TAB);
        Play.press(KeyEvent.VK_S);
        Play.press(KeyEvent.VK_W);
        // The first mug of the array must be the one held, so the list nearby keeps the order in
        // which the items were laid.
        assertSame(mugs[0], player.getObjectWielding());

        // Back on the "all" tab, far down the long list nearby, then S back to the short inventory.
        Play.press(KeyEvent.VK_PAGE_UP);
        for (int i = 0; i < 30; i++) Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_S);
        assertTrue(Play.screen().contains(player.getInventory().getItems().get(0).getName()), "the inventory's rows are drawn");
    }
}
