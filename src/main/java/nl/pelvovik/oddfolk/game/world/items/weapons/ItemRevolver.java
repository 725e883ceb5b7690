/*
 * Defines a firearm weapon whose shown name depends on the player: getName reads the player from
 * GameScreen and returns the full model name only above a FIREARMS modifier of 6. The constructor
 * stores a caliber of 31 under "caliber" in meta and adds the FIREARM flag.
 */
package nl.pelvovik.oddfolk.game.world.items.weapons;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.skills.Skill;
import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class ItemRevolver extends Item {

    public ItemRevolver() {
        symbol = '7';
        name = "Uberti 1849 Pocket Revolver";
        color = Color.DARK_GRAY;
        category = Category.WEAPONS;
        meta.put("caliber", 31F);

        addFlag(Flag.FIREARM);
    }

    @Override
    public String getName() {
        EntityPlayer player = GameScreen.getPlayer();
        // The test is strict, so a modifier of exactly 6 still gives the generic "revolver".
        if (player.getSkill(Skill.SkillType.FIREARMS).getModifier() > 6F) {
            return super.getName();
        } else {
            return "revolver";
        }
    }

}
