/*
 * Drives the running game with key presses sent through Play and checks what combat, the inspect
 * menu, talking, death, the pause menu and the map do to the world and the screen. Each test
 * starts from Play.menu or Play.newGame, so all tests share the one window in Main.mainWindow and
 * the GameScreen statics. After each key, the tests read state straight from the entities.
 * Creatures are spawned beside the player and held still, so a direction from Play.towards still
 * points at them when the key lands.
 */
package nl.pelvovik.oddfolk.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.Play;
import nl.pelvovik.oddfolk.game.screens.AttackScreen;
import nl.pelvovik.oddfolk.game.screens.ConversationScreen;
import nl.pelvovik.oddfolk.game.screens.DeathScreen;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.MenuScreen;
import nl.pelvovik.oddfolk.game.skills.Skill;
import nl.pelvovik.oddfolk.game.world.entities.Bodypart;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;

import org.junit.jupiter.api.Test;

class CombatTest {

    /** A creature beside the player that stands still. */
    private static Entity spawn(String species) {
        Entity entity = Play.spawn(species);
        // Speed 0 keeps the creature from wandering off between the spawn and the directional key
        // that aims at it.
        entity.setSpeed(0);
        return entity;
    }

    @Test
    void characterCreationStartsAGameWithTheChosenCharacter() {
        // The keys below walk the menu and the creation screen; after the loop the game must hold
        // the names typed, "Ada" and "Byron", and a modifier of 2 on the first skill type.
        Play.menu();
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        Play.press(KeyEvent.VK_ENTER);
        Play.type("Ada");
        Play.press(KeyEvent.VK_ESCAPE);
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        Play.type("Byron");
        Play.press(KeyEvent.VK_ESCAPE);
        Play.press(KeyEvent.VK_TAB);
        Play.press(KeyEvent.VK_RIGHT);
        Play.press(KeyEvent.VK_RIGHT);
        Play.press(KeyEvent.VK_TAB);
        Play.press(KeyEvent.VK_TAB);
        Play.press(KeyEvent.VK_RIGHT);
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        // The game does not start at once, so the test polls every 100 ms, for at most 60 seconds,
        // until a GameScreen whose player has the typed last name is shown.
        long end = System.currentTimeMillis() + 60_000;
        while (!(Main.mainWindow.getScreen() instanceof GameScreen && "Byron".equals(GameScreen.getPlayer().getLastName()))) {
            assertTrue(System.currentTimeMillis() < end, "the game starts");
            Play.pause(100);
        }
        EntityPlayer player = GameScreen.getPlayer();
        assertEquals("Ada", player.getFirstName());
        // values()[0] is whichever constant Skill.SkillType declares first.
        assertEquals(2, player.getSkill(Skill.SkillType.values()[0]).getModifier());
    }

    @Test
    void attacksHurtACreature() {
        Play.newGame();
        Entity deer = spawn("deer");
        double full = Play.health(deer);
        Play.press(KeyEvent.VK_A);
        // Plain A takes only a direction and needs no part chosen, so any drop in overall health
        // counts as a hit.
        Play.press(Play.towards(deer));
        assertTrue(Play.health(deer) < full, "A hits");
        assertTrue(Play.screen().contains("slam"), "the log tells of the blow");

        // Shift+A: the picker's second part, the chest
        double chest = deer.getBodyparts().get(1).getHealth();
        Play.press(KeyEvent.VK_A, 'A', KeyEvent.SHIFT_DOWN_MASK);
        Play.press(Play.towards(deer));
        // Unlike plain A, Shift+A with a direction opens an AttackScreen to pick a part before any
        // blow lands.
        assertInstanceOf(AttackScreen.class, GameScreen.getInstance().getActiveScreen());
        // One DOWN moves the picker from the first part to index 1, the part whose health was read
        // into chest.
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        assertTrue(deer.getBodyparts().get(1).getHealth() < chest, "Shift+A hits the chosen part");
    }

    @Test
    void attackAndButcherFromTheInspectMenuTakeTheirKeys() {
        Play.newGame();
        Entity deer = spawn("deer");
        Play.press(KeyEvent.VK_F);
        Play.press(Play.towards(deer));
        // ENTER takes the first entry of the inspect menu, which here must open the AttackScreen.
        Play.press(KeyEvent.VK_ENTER);
        assertInstanceOf(AttackScreen.class, GameScreen.getInstance().getActiveScreen());
        double chest = deer.getBodyparts().get(1).getHealth();
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        assertTrue(deer.getBodyparts().get(1).getHealth() < chest);
        // Once the chosen blow lands, the picker closes and no active screen is left.
        assertEquals(null, GameScreen.getInstance().getActiveScreen());

        // Damage of 50 to part 0 is repeated, with one PERIOD turn between blows, until the deer
        // is dead; only then does the inspect menu offer butchering.
        while (!deer.isDead()) {
            deer.damage(50, deer.getBodyparts().get(0), GameScreen.getPlayer());
            Play.press(KeyEvent.VK_PERIOD);
        }
        Play.press(KeyEvent.VK_F);
        Play.press(Play.towards(deer));
        Play.press(KeyEvent.VK_ENTER);
        assertTrue(Play.screen().contains("BUTCHER"));
        GameScreen.getPlayer().setStamina(1); // rested, so the cut does harm
        List<Bodypart> parts = deer.getBodyparts();
        // The cut goes to the part with the most health left, so it has health to lose; that
        // part's list index is the number of DOWN presses that reach it.
        Bodypart whole = parts.stream().max((a, b) -> Double.compare(a.getHealth(), b.getHealth())).orElseThrow();
        double before = whole.getHealth();
        for (int i = 0; i < parts.indexOf(whole); i++) Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        assertTrue(whole.getHealth() < before);
    }

    @Test
    void aCreatureAnswersWhenTalkedTo() {
        Play.newGame();
        Entity human = spawn("human");
        Play.press(KeyEvent.VK_T);
        Play.press(Play.towards(human));
        ConversationScreen talk = GameScreen.getInstance().getConversationScreen();
        assertInstanceOf(ConversationScreen.class, talk);
        Play.type("hel");
        // ENTER is sent with the character '\n' and no modifiers, so the conversation input gets
        // it as typed text as well as a key.
        Play.press(KeyEvent.VK_ENTER, '\n', 0);
        assertEquals(2, talk.getChat().size(), "what you said and the answer");
        assertEquals(human.getColor(), talk.getChat().get(1).getColor());
    }

    @Test
    void afterDeathTheMainMenuLeadsToANormalGame() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        // The player strikes itself for 50 on part 0, one turn per blow, until the pause screen
        // becomes the DeathScreen.
        while (!(GameScreen.getInstance().getPauseScreen() instanceof DeathScreen)) {
            player.damage(50, player.getBodyparts().get(0), player);
            Play.press(KeyEvent.VK_PERIOD);
        }
        assertTrue(Play.screen().contains("YOU DIED"));
        List<Throwable> failures = new ArrayList<>();
        // A failure on another thread would not fail the test by itself. So the default uncaught
        // handler is swapped for one that collects failures, and the old handler is put back in
        // finally even when an assert fails.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, failure) -> failures.add(failure));
        try {
            Play.press(KeyEvent.VK_ENTER);
            assertInstanceOf(MenuScreen.class, Main.mainWindow.getScreen());
            // Half a second gives any thread still tied to the dead game time to run and fail
            // before the list is checked.
            Play.pause(500);
            assertEquals(List.of(), failures, "nothing of the dead game still runs");
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        Play.press(KeyEvent.VK_ENTER);
        Play.awaitGame();
        // The radius is read right after the new game starts and again one second later; the two
        // values must match.
        int radius = GameScreen.getPlayer().getRadius();
        Play.pause(1000);
        assertEquals(radius, GameScreen.getPlayer().getRadius(), "the new game's view does not shrink");
    }

    @Test
    void escapePausesTheGame() {
        Play.newGame();
        Play.press(KeyEvent.VK_ESCAPE);
        assertTrue(Play.screen().contains("Discard Game"));
        Play.press(KeyEvent.VK_ENTER);
        assertEquals(null, GameScreen.getInstance().getPauseScreen(), "Continue");
        Play.press(KeyEvent.VK_ESCAPE);
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        assertTrue(Play.screen().contains("disabled:"), "Save Game");
        Play.press(KeyEvent.VK_DOWN);
        Play.press(KeyEvent.VK_ENTER);
        assertInstanceOf(MenuScreen.class, Main.mainWindow.getScreen(), "Discard Game");
    }

    @Test
    void theMapShowsItsCoordinates() {
        Play.newGame();
        Play.press(KeyEvent.VK_M);
        String screen = Play.screen();
        assertTrue(screen.contains("T: Show Territory"));
        assertTrue(screen.contains("X:" + GameScreen.getInstance().getMapScreen().getCenterX()));
    }
}
