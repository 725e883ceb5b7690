/*
 * Plays whole games through the real window with Play. Each test opens a fresh window and world
 * with Play.newGame, acts by key presses and commands, then checks the player's body, stomach and
 * attributes, or a creature's health.
 */
package nl.pelvovik.oddfolk.game;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;

import nl.pelvovik.oddfolk.Play;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.world.attributes.IAttribute;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.AttributeDisease;
import nl.pelvovik.oddfolk.game.world.entities.Bodypart;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.entities.EntityProjectile;
import nl.pelvovik.oddfolk.game.world.generation.AttributeGenerator;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

import org.junit.jupiter.api.Test;

class BodyTest {

    /**
     * Takes the first inventory item with that id, throwing when there is none. Then, on the Swing
     * thread where keys are handled, it removes the item from the inventory and puts it in the
     * player's hand, and returns that item.
     */
    private static Item held(EntityPlayer player, String id) {
        Item item = player.getInventory().getItems().stream().filter(i -> i.getId().equals(id)).findFirst().orElseThrow();
        Play.swing(() -> {
            player.getInventory().removeItem(id);
            player.setObjectWielding(item);
        });
        return item;
    }

    @Test
    void eatenGrassIsDigestedAndHealsWhileTheWorldGoesOn() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        Play.command("give i_grass");
        // The grass carries a disease, which the player catches in eating it.
        player.getInventory().getItems().stream().filter(i -> i.getId().equals("i_grass")).findFirst().orElseThrow()
                .addAttribute(new AttributeDisease("food poisoning", "", Long.MAX_VALUE, () -> {}));
        Bodypart arm = player.getBodyparts().get(2);
        // Half health, so any healing shows as a rise.
        arm.setHealth(0.5f);
        // Spawned now so the later wait loop has a creature to watch.
        Entity deer = Play.spawn("deer");
        // I, the grass (the last of seven items), its column, "eat"
        Play.press(KeyEvent.VK_I);
        for (int i = 0; i < 6; i++) Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        Play.press(KeyEvent.VK_ESCAPE);
        // The stomach's first item must be the grass just eaten.
        Item grass = player.getStomach().getItems().get(0);
        assertTrue(grass.getId().equals("i_grass"));

        // movesOnItsOwn presses wait up to 600 times, and those turns are what digest the grass
        // and heal the arm checked below.
        assertTrue(Play.movesOnItsOwn(deer), "creatures still move");
        assertTrue(grass.getCondition() < 1, "digested");
        assertTrue(arm.getHealth() > 0.5f, "healed");
        assertTrue(player.hasAttribute("food poisoning"), "infected");
    }

    @Test
    void aBandagedPartHealsOrStopsBleedingAndAWoundEnds() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        Bodypart chest = player.getBodyparts().get(1);
        Bodypart leg = player.getBodyparts().get(5);
        AttributeGenerator.giveBleeding(player, chest, 0.9);
        AttributeGenerator.giveBleeding(player, leg, 0.2);
        held(player, "i_bandage");
        // Shift+E uses the bandage on yourself; the picker's second part is the chest; Esc
        Play.press(KeyEvent.VK_E, 'E', KeyEvent.SHIFT_DOWN_MASK);
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        Play.press(KeyEvent.VK_ESCAPE);
        assertTrue(chest.getMeta().containsKey("bandaged"));
        // Unbandaged, a tick of this bleeding takes health off the chest and the bleeding goes on.
        IAttribute bleeding = chest.getAttributeByName("bleeding");
        // Reset to half so a rise after one wait can be told apart.
        chest.setHealth(0.5f);
        Play.press(KeyEvent.VK_PERIOD);
        assertTrue(chest.getHealth() > 0.5f || !chest.getAttributes().contains(bleeding), "the bandage heals the part or stops the bleeding");
        // With the wait above, eighteen waits pass; by then the leg, never bandaged, must have
        // lost its bleeding.
        for (int i = 0; i < 17; i++) Play.press(KeyEvent.VK_PERIOD);
        assertFalse(leg.hasAttribute("bleeding"), "the wound ended at its expiry");
    }

    @Test
    void theRevolverShootsACreature() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        Entity deer = Play.spawn("deer");
        deer.setSpeed(0); // stands still to be aimed at
        double full = Play.health(deer);
        Item revolver = held(player, "i_revolver");
        // The aim key comes from the deer's offset, which works because spawn put it on a cell
        // beside the player.
        Play.press(KeyEvent.VK_E);
        Play.press(Play.towards(deer));
        Play.press(KeyEvent.VK_E);
        // Polls every 10 ms, at most 100 times (about a second), until no projectile is left in
        // the world.
        for (int i = 0; i < 100 && GameScreen.getWorld().getEntities().stream().anyMatch(e -> e instanceof EntityProjectile); i++) Play.pause(10);
        assertTrue(Play.health(deer) < full, "hit");

        // A bullet built by hand at a copy of the player's location and aimed at the deer's cell
        // must tick without an exception.
        EntityProjectile bullet = new EntityProjectile(player.getLocation().clone(), 12, (int) deer.getX(), (int) deer.getY(), revolver, null);
        bullet.setName("bullet");
        assertDoesNotThrow(() -> bullet.onTick(1000));
    }
}
