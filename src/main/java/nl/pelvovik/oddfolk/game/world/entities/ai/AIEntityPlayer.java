/*
 * Mind of the player: it has no jobs and an empty tick, and its only work is showing incoming
 * messages in the conversation screen.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai;

import nl.pelvovik.oddfolk.game.screens.ConversationScreen;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.Message;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityMessage;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;

public class AIEntityPlayer extends AIEntity {

    public AIEntityPlayer(EntityPlayer entity) {
        super(entity);
        getJobs().clear();
    }

    @Override
    public void onTick(long timePassed) {

    }

    @Override
    public void processMessage(Entity from, EntityMessage message) {
        // Show messages from the current conversation partner in the chat.

        ConversationScreen screen = GameScreen.getInstance().getConversationScreen();

        // With no open conversation, a screen is opened for the sender, so a first message starts
        // a conversation with that sender.
        if (screen == null) {
            screen = new ConversationScreen(2, 2, 50, 30, from);
            GameScreen.getInstance().setConversationScreen(screen);
        }

        // Messages from anyone other than the current partner are dropped, as is a null message.
        if (screen.getObject().equals(from)) {
            if (message != null) {
                screen.getChat().add(new Message(message.getMessage(), from.getColor()));
            }
        }

        // Keeps only the newest 10 lines by removing from the front: with 12 lines, the two oldest
        // go.
        while (screen.getChat().size() > 10) {
            screen.getChat().remove(0);
        }
    }
}
