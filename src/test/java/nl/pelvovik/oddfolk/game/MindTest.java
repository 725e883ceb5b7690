/*
 * Tests a creature's mind. With no game running, it checks the library's Sequence node and how a
 * Profile's relationship falls with hatred. In a live game started by Play.newGame, with two deer
 * spawned beside the player, it checks each entity's own AI, health, hearing, greeting, hatred
 * after a blow, target keeping, and spawning through EntityBuilder.
 */
package nl.pelvovik.oddfolk.game;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import nl.pelvovik.oddfolk.Play;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityMessage;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.entities.MessageType;
import nl.pelvovik.oddfolk.game.world.entities.Mood;
import nl.pelvovik.oddfolk.game.world.entities.Species;
import nl.pelvovik.oddfolk.game.world.entities.ai.Profile;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions.NodeFindTarget;
import nl.pelvovik.oddfolk.game.world.generation.EntityBuilder;

import org.junit.jupiter.api.Test;

import uk.co.selvavo.behaviourtree.AbstractLeafNode;
import uk.co.selvavo.behaviourtree.NodeStatus;
import uk.co.selvavo.behaviourtree.composite.Sequence;

class MindTest {

    /** A leaf that answers with the status given and notes its number each time it runs. */
    private static AbstractLeafNode leaf(int number, NodeStatus status, List<Integer> ran) {
        return new AbstractLeafNode() {
            @Override
            public NodeStatus onBehave(EntityContext context) {
                ran.add(number);
                return status;
            }
        };
    }

    @Test
    void aSequenceWhoseChildrenAllSucceedSucceeds() {
        List<Integer> ran = new ArrayList<>();
        // The context is null because these leaves never read it.
        assertEquals(NodeStatus.SUCCESS, new Sequence(leaf(0, NodeStatus.SUCCESS, ran), leaf(1, NodeStatus.SUCCESS, ran)).behave(null));
        assertEquals(List.of(0, 1), ran);
    }

    @Test
    void hatredMovesARelationshipTowardsMinusOne() {
        Profile profile = new Profile();
        profile.setRelationship(0.5);
        // The expected values fit a move of the given fraction of the way towards -1: 0.5 + 0.5 ×
        // (-1 - 0.5) = -0.25, and a fraction of 1 then lands exactly on -1.
        profile.hate(0.5);
        assertEquals(-0.25, profile.getRelationship(), 1e-9);
        profile.hate(1);
        assertEquals(-1, profile.getRelationship(), 1e-9);
    }

    @Test
    void eachCreatureHasItsOwnMindHealthAndSenses() {
        Play.newGame();
        EntityPlayer player = GameScreen.getPlayer();
        Entity deer = Play.spawn("deer"), other = Play.spawn("deer");
        deer.setSpeed(0); // both stay beside the player
        other.setSpeed(0);
        assertEquals(1, deer.getHealth(), 1e-6, "unhurt, in full health");
        assertTrue(deer.getAi().canHear(player, 15), "a sound beside it is heard");
        assertTrue(Collections.disjoint(deer.getAi().getJobs(), other.getAi().getJobs()), "no job is shared");

        deer.getMoods().add(new Mood(50, "glad", Long.MAX_VALUE));
        assertEquals("Hi there!", EntityMessage.generateMessage(MessageType.GREETING, deer, player).getMessage(), "mood 100 greets most warmly");

        // Only the attacker is hated for the blow.
        deer.getAi().getProfileFrom(other);
        Play.press(KeyEvent.VK_A);
        Play.press(Play.towards(deer));
        assertTrue(deer.getAi().getProfileFrom(player).getRelationship() < 0);
        assertEquals(0, deer.getAi().getProfileFrom(other).getRelationship(), 1e-9);

        // A target kept as long as the count allows is dropped, and the next one is kept again.
        // The other deer keeps the count: a blow to the head blinds the deer hit, and a blind
        // deer sees no target at all.
        other.getAi().setTarget(player);
        NodeFindTarget find = new NodeFindTarget();
        EntityContext context = (EntityContext) other.getAi().getContext();
        // NodeFindTarget is run until it returns FAILURE, with 100 calls as a bound so the loop
        // cannot run forever; the next call must pick and keep a target again.
        for (int calls = 0; find.onBehave(context) != NodeStatus.FAILURE; calls++) assertTrue(calls < 100);
        assertEquals(NodeStatus.SUCCESS, find.onBehave(context));
        assertEquals(NodeStatus.SUCCESS, find.onBehave(context), "the new target is kept");

        // The builder gets only a species and a cloned location, with null and -1 for the rest. It
        // spawns twice, and the second entity's AI must point back at that same entity.
        EntityBuilder builder = new EntityBuilder(null, Species.Type.DEER, null, null, null, -1, other.getLocation().clone(), null);
        builder.spawn();
        Entity second = builder.spawn();
        assertSame(second, second.getAi().getEntity(), "a second spawn has an AI of its own");
    }
}
