package nl.pelvovik.oddfolk.game.commands;

import java.awt.Color;
import java.util.Arrays;

import javax.vecmath.Point2i;

import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.InfoScreen;
import nl.pelvovik.oddfolk.game.utilities.PathFinder;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.entities.Species;
import nl.pelvovik.oddfolk.game.world.generation.EntityBuilder;
import nl.pelvovik.oddfolk.game.world.generation.EntityHumanBuilder;

/**
 * Runs the commands typed in the game's command line; args[0] is the command, the rest its
 * argument. Every answer goes to the game's log.
 */
public class CommandHandler {

    private static final Color ERROR = new Color(225, 124, 121);
    private static CommandHandler instance;

    public static CommandHandler get() {
        if (instance == null) instance = new CommandHandler();
        return instance;
    }

    public void handle(String[] args) {
        if (args.length == 0) return;
        // An argument of several words may be typed with or without quotes.
        String argument = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
        switch (args[0]) {
            case "give":
                give(argument);
                break;
            case "spawn":
                spawn(argument);
                break;
            case "debug":
                GameScreen.debug = !GameScreen.debug;
                InfoScreen.addMessage("debug " + (GameScreen.debug ? "on" : "off"));
                break;
            default:
                InfoScreen.addMessage("Unknown command: " + args[0], ERROR);
        }
    }

    /**
     * Puts a new item with that id into the player's inventory.
     */
    private void give(String item) {
        if (item.isEmpty()) InfoScreen.addMessage("Usage: give <item>", ERROR);
        else if (!GameScreen.getPlayer().getInventory().addItem(item)) InfoScreen.addMessage("Unknown item: " + item, ERROR);
        else InfoScreen.addMessage("Given " + item);
    }

    /**
     * Builds a living creature of that species, with its AI, on a free cell beside the player.
     */
    private void spawn(String species) {
        if (species.isEmpty()) {
            InfoScreen.addMessage("Usage: spawn <species>", ERROR);
            return;
        }
        EntityPlayer player = GameScreen.getPlayer();
        World world = player.getWorld();
        int z = (int) player.getZ();
        Point2i free = Arrays.stream(PathFinder.neighbours(player.getLocation().toPoint()))
                .filter(p -> world.canMoveEntity(player, p.x, p.y, z)).findFirst().orElse(null);
        if (free == null) {
            InfoScreen.addMessage("No room to spawn " + species, ERROR);
            return;
        }
        Location location = new Location(free.x, free.y, z, world);
        Species.Type type = Species.fromString(species).getType();
        Entity entity = type == Species.Type.HUMAN
                ? new EntityHumanBuilder(EntityHumanBuilder.Type.OTHER, null, null, null, location, null).spawn()
                : new EntityBuilder(null, type, null, null, null, -1, location, null).spawn();
        InfoScreen.addMessage("Spawned " + entity.getName());
    }
}
