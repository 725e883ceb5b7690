/*
 * Plays a new game through keys and console commands, then checks the screen and the world. It
 * covers the body shown in the sidebar, time passing only when a step is taken, items given and
 * creatures spawned from the console, and a creature giving up a place it cannot reach. It also
 * checks that the log, the radar and the watch cursor stay in their own parts of the screen. Each
 * test starts its own game with Play.newGame and reads state from GameScreen's statics.
 */
package nl.pelvovik.oddfolk.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import nl.pelvovik.oddfolk.Play;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.InfoScreen;
import nl.pelvovik.oddfolk.game.skills.Skill;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;
import nl.pelvovik.oddfolk.game.world.tiles.TileWall;

import org.junit.jupiter.api.Test;

class NewGameTest {

    @Test
    void aNewGameShowsThePlayerAndWalkingPassesTime() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        World world = GameScreen.getWorld();
        String screen = Play.screen();
        assertTrue(screen.contains("head") && screen.contains("chest"), "the YOU sidebar lists the body");

        // A plant or a rain drop on the player's cell is drawn over the '@'.
        boolean moved = false, shown = screen.contains("@");
        // L, H, J and K are tried in turn, since some of the four directions may be blocked; at
        // least one must move the player.
        for (int key : new int[]{KeyEvent.VK_L, KeyEvent.VK_H, KeyEvent.VK_J, KeyEvent.VK_K}) {
            // The point is read as a string before and after each key, and the two strings are
            // compared.
            String before = player.getLocation().toPoint().toString();
            long time = world.getTime();
            Play.press(key);
            boolean stepped = !before.equals(player.getLocation().toPoint().toString());
            moved |= stepped;
            shown |= Play.screen().contains("@");
            // A step into something solid, such as a rock, is not taken and takes no time.
            assertEquals(stepped, world.getTime() > time, "time passes with every step taken");
        }
        assertTrue(moved);
        assertTrue(shown);
    }

    @Test
    void theConsoleGivesItemsAndSpawnsLivingCreatures() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        World world = GameScreen.getWorld();
        int items = player.getInventory().getItems().size();

        Play.command("give i_bandage");
        assertEquals(items + 1, player.getInventory().getItems().size());
        assertTrue(player.getInventory().getItems().stream().map(Item::getId).anyMatch("i_bandage"::equals));

        // Neither an unknown item nor an unknown command may change the inventory; each only puts
        // a message on screen.
        Play.command("give no_such_thing");
        Play.command("frobnicate");
        assertEquals(items + 1, player.getInventory().getItems().size());
        String screen = Play.screen();
        assertTrue(screen.contains("Unknown item") && screen.contains("Unknown command"));

        int before = world.getEntities().size();
        Entity deer = Play.spawn("deer");
        assertEquals(before + 1, world.getEntities().size());
        assertEquals("DEER", deer.getSpecies().getType().name());
        assertTrue(Math.abs(deer.getX() - player.getX()) <= 1 && Math.abs(deer.getY() - player.getY()) <= 1, "beside the player");
        assertTrue(Play.movesOnItsOwn(deer), "the creature's AI moves it");

        // The flag is toggled twice, so the test leaves it as it found it.
        boolean debug = GameScreen.debug;
        Play.command("debug");
        assertNotEquals(debug, GameScreen.debug);
        Play.command("debug");
        assertEquals(debug, GameScreen.debug);
    }

    @Test
    void aCreatureGivesUpAPlaceItCannotReach() {
        Play.newGame();
        Entity deer = Play.spawn("deer");
        World world = deer.getWorld();
        int x = (int) deer.getX(), y = (int) deer.getY(), z = (int) deer.getZ();
        // Four cells away towards the middle of the world, walled in on all sides.
        Location walledIn = new Location(x < world.getWidth() / 2 ? x + 4 : x - 4, y < world.getHeight() / 2 ? y + 4 : y - 4, z, world);
        Play.swing(() -> {
            // All eight neighbours on the deer's level are walled, and the target cell itself is
            // left as it was.
            for (int dx = -1; dx <= 1; dx++)
                for (int dy = -1; dy <= 1; dy++)
                    if (dx != 0 || dy != 0) world.setTile((int) walledIn.getX() + dx, (int) walledIn.getY() + dy, z, new TileWall());
            deer.getAi().setTargetLoc(walledIn);
        });
        // At most 600 turns pass, and the loop stops once the target is no longer the same
        // Location object, because identity, not equality, is checked.
        for (int i = 0; i < 600 && deer.getAi().getTargetLoc() == walledIn; i++) Play.press(KeyEvent.VK_PERIOD);
        assertNotSame(walledIn, deer.getAi().getTargetLoc(), "it heads elsewhere");
    }

    @Test
    void theLogTheRadarAndTheWatchCursorKeepToTheirPlaces() {
        Play.newGame();
        GameScreen game = GameScreen.getInstance();
        EntityPlayer player = GameScreen.getPlayer();
        // More lines than the log has rows: the older ones are left out, not drawn over the view.
        for (int i = 0; i < 20; i++) InfoScreen.addMessage("zq ".repeat(100));
        String[] rows = Play.screen().split("\n");
        for (int y = 0; y < game.getViewHeight(); y++) assertFalse(rows[y].contains("zq"), "row " + y);

        // The most perceptive players' radar lists what is around.
        player.addSkill(Skill.SkillType.PERCEPTION, 7);
        Entity deer = Play.spawn("deer");
        assertTrue(Play.screen().contains(deer.getSymbol() + "  " + deer.getSpecies().getName()));

        // The Watch cursor stops at the world's west edge.
        int y = (int) player.getY(), z = (int) player.getZ();
        Play.swing(() -> {
            // The tile at x = 1 is cleared before the teleport so the player can stand there, and
            // a PERIOD turn follows so the view moves with the player.
            player.getWorld().setTile(1, y, z, null);
            player.getLocation().teleport(1, y, z);
        });
        Play.press(KeyEvent.VK_PERIOD);
        Play.press(KeyEvent.VK_W);
        // Three H presses from x = 1 would reach x = -2, but the centre must stop at 0.
        for (int i = 0; i < 3; i++) Play.press(KeyEvent.VK_H);
        assertEquals(0, game.getCenterX());
    }
}
