package nl.pelvovik.oddfolk.game.world.tiles;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.Message;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;

public class TileDoor extends Tile {

    protected boolean open;

    public TileDoor() {
        this.symbol = '+';
        this.name = "door";
        this.color = new Color(95, 78, 62);

        // initialize
        this.setOpen(false);
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Keeps symbol, solidity, opacity and the single Open/Close entry in step with the new state.
     */
    public void setOpen(boolean open) {
        setSymbol(open ? '"' : '+');
        setSolid(!open);
        setOpaque(!open);


        // clear all context menu entries
        getEntries().clear();

        // add close/open menu entries
        getEntries().add(new MenuEntry(new Message(!open ? "Open" : "Close", null), e -> {
            // Uses the state captured when this entry was built, which matches the current one
            // because each change rebuilds the entry.
            setOpen(!open);

            // we're in a menu, call its close function to remove it
            if(GameScreen.getInstance().getInScreen() != null) GameScreen.getInstance().getInScreen().onClose();
        }));

        // Set last; everything above reads the parameter, not this field.
        this.open = open;
    }
}
