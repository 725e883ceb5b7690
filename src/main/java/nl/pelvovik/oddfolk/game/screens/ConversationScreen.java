/*
 * Runs a talk window between the player and an entity. Opening it starts a TALK interaction, and
 * the phrases on offer are generated from every message type the player's AI holds. Typed
 * characters build a filter that keeps phrases whose type name contains it, ignoring case, and Up
 * and Down pick one from the filtered list. Enter adds the phrase to the chat log and passes the
 * message to the entity's AI. The left half of the window lists phrases; the right half shows the
 * chat anchored to the bottom.
 */
package nl.pelvovik.oddfolk.game.screens;

import asciiPanel.AsciiPanel;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nl.pelvovik.oddfolk.game.input.KeyHandler;
import nl.pelvovik.oddfolk.game.input.Keybind;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.entities.Bodypart;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityMessage;
import nl.pelvovik.oddfolk.game.world.entities.MessageType;
import nl.pelvovik.oddfolk.game.world.interaction.Interact;

import org.jetbrains.annotations.NotNull;

public class ConversationScreen implements IScreen {

    private Entity object;
    private String command = "";
    private KeyHandler keyHandler;
    private int left;
    private int top;
    private int width;
    private int height;
    private int slot = 0;
    /**
     * options holds every generated phrase and is filled only in the constructor. filteredOptions
     * is rebuilt from it on each key press, and slot indexes filteredOptions.
     */
    private List<EntityMessage> options = new ArrayList<>();
    private List<EntityMessage> filteredOptions = new ArrayList<>();
    private List<Message> chat = new ArrayList<>();
    private Color backgroundColor;
    private char backgroundChar = '*';

    public ConversationScreen(int left, int top, int width, int height, Entity object) {
        Interact interact = new Interact(Interact.Type.TALK, null, GameScreen.getPlayer(), object.getLocation());
        GameScreen.getPlayer().interact(interact, object);
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        keyHandler = new KeyHandler();
        Color color = object.getColor();
        Arrays.stream(GameScreen.getPlayer().getAi().getMessages().toArray(new MessageType[0])).forEach(
                messageType -> options.add(EntityMessage.generateMessage(messageType, GameScreen.getPlayer(), object))
        );
        filteredOptions.addAll(options);
        // The background is the entity's color at 20% brightness, rounded up per channel: (200,
        // 100, 7) becomes (40, 20, 2).
        backgroundColor = new Color((int) Math.ceil(color.getRed() * 0.2f), (int) Math.ceil(color.getGreen() * 0.2f), (int) Math.ceil(color.getBlue() * 0.2f));
        this.object = object;
        onOpen();
    }

    @Override public void onOpen() {
        keyHandler.addKey(
                new Keybind(c -> onClose(), new int[]{KeyEvent.VK_ESCAPE}),
                new Keybind(c -> addSlot(-1), new int[]{KeyEvent.VK_UP, KeyEvent.VK_KP_UP, KeyEvent.VK_NUMPAD8}),
                new Keybind(c -> addSlot(1), new int[]{KeyEvent.VK_DOWN, KeyEvent.VK_KP_DOWN, KeyEvent.VK_NUMPAD2}),
                new Keybind("Say selected phrase", c -> {
                    // nothing to say when the filter matches no phrase
                    if (slot < 0 || slot >= filteredOptions.size()) return;
                    EntityMessage message = filteredOptions.get(slot);
                    chat.add(new Message(message.getMessage(), null));
                    object.getAi().processMessage(GameScreen.getPlayer(), message);
                }, new int[]{KeyEvent.VK_ENTER}),
                new Keybind( c -> command = command.substring(0, Math.max(0, command.length() - 1)), new int[]{KeyEvent.VK_BACK_SPACE})
        );
    }

    private void addSlot(int delta) {
        // With an empty filtered list the upper limit is -1, so slot becomes -1, which the Enter
        // binding checks for.
        slot = Math.min(filteredOptions.size() - 1, Math.max(0, slot + delta));
    }

    @Override public void onClose() {
        GameScreen.getInstance().setConversationScreen(null);
    }

    @Override public IScreen onInput(@NotNull KeyEvent event) {
        // The command is kept shorter than 40% of the window width: with a width of 50, typing
        // stops once it reaches 20 characters.
        if (keyHandler.press(event).equals(KeyHandler.NIL) && event.getKeyChar() <= 256 && command.length() < width * 0.4)
            command += event.getKeyChar();
        // The filter is rebuilt after every key, including navigation keys, and a blank command
        // brings back all phrases.
        filteredOptions.clear();
        if (command.isBlank())
            filteredOptions.addAll(options);
        else
            options.stream().filter(
                    m -> m.getType().getName().toLowerCase().contains(command.toLowerCase())
            ).forEach(filteredOptions::add);
        addSlot(0); // update slot if necessary
        return this;
    }

    public List<Bodypart> getList() {
        return object.getBodyparts();
    }
    
    /**
     * Attacks the body part at the current slot and ticks the world once, leaving the screen open.
     */
    public void select() {
        Bodypart bodypart = getList().get(slot);
        GameScreen.getPlayer().attack(object, bodypart);
        GameScreen.getWorld().onTick();
    }

    @Override public void displayOutput(@NotNull AsciiPanel panel) {
        if (object == null) { onClose(); return; }
        // render background and border
        panel.clear(backgroundChar, left, top, width, height, backgroundColor.brighter(), backgroundColor);
        drawBorder(panel, object.getName());
        panel.write(String.format(":%s_", command), left + 2, top + 2, null, backgroundColor);

        int i = 0;
        // The local width is half the window: phrases use the left half, and chat lines start at
        // column left + width + 1.
        int width = this.width / 2;
        for (int index = 0; index < filteredOptions.size(); index++) {
            EntityMessage message = filteredOptions.get(index);
            // Long phrase names wrap onto extra rows, and every wrapped row of the selected phrase
            // gets the '>' marker; i counts rows across all phrases.
            for (String s : Tools.cutAtEvery(message.getType().getName(), width - 2)) {
                panel.write((index == slot ? ">" : " ") + s.substring(0, Math.min(s.length(), width - 2)), left + 2, top + 4 + (i++), null, backgroundColor);
            }
        }

        // The first pass sets i to minus the total number of wrapped chat rows, so the second pass
        // ends just above the bottom. With 5 rows they land at top + height - 8 through top +
        // height - 4, newest last.
        i = 0;
        for (Message mes : chat) {
            String[] ss = Tools.cutAtEvery(mes.getText(), width - 2);
            i -= ss.length;
        }

        for (Message mes : chat) {
            for (String s : Tools.cutAtEvery(mes.getText(), width - 2)) {
                panel.write(s.substring(0, Math.min(s.length(), width - 2)), left + width + 1, top + height - 3 + (i++), mes.getColor(), backgroundColor);
            }
        }
    }

    public Entity getObject() {
        return object;
    }

    public void setObject(WorldObject object) {
        if (!(object instanceof Entity)) return;
        this.object = (Entity) object;
    }

    public int getSlot() {
        return slot;
    }

    protected void drawBorder(AsciiPanel panel, String title) {
        Color borderColor = null;
        Color titleColor = Color.white;
        panel.write('\u00da', left, top, borderColor);
        panel.write('\u00c0', left, top + height - 1, borderColor);
        panel.write('\u00bf', left + width - 1, top, borderColor);
        panel.write('\u00d9', left + width - 1, top + height - 1, borderColor);
        for (int i = 1; i < width - 1; i++) {
            panel.write('\u00c4', left + i, top, (borderColor));
            panel.write('\u00c4', left + i, top + height - 1, (borderColor));
        }
        for (int i = 1; i < height - 1; i++) {
            panel.write('\u00b3', left, top + i, (borderColor));
            panel.write('\u00b3', left + width - 1, top + i, (borderColor));
        }
        // The title is centered with one framing character on each side, hence the 2: a
        // 3-character title in a 40-wide box starts at round(20 - 2.5) = 18.
        int x = Math.round(width * 0.5f - (2 + title.length()) * 0.5f);
        panel.write(String.format("%s%s%s", '´', title, 'Ã'), left + x, top, (titleColor));
    }

    @Override public KeyHandler getKeyHandler() { return keyHandler; }

    public List<Message> getChat() { return chat; }
}
