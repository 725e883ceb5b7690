package nl.pelvovik.oddfolk.game.world.entities;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import nl.pelvovik.oddfolk.game.skills.Skill;
import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.Inventory;
import nl.pelvovik.oddfolk.game.world.attributes.IAttribute;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.AttributeDisease;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

/**
 * An inventory holding what the owner has eaten. Its food types are its own set, separate from the
 * owner's Species type.
 */
public class Stomach extends Inventory implements Serializable {
    /**
     * Saved with the stomach, so a deserialized stomach still knows whose it is.
     */
    private final Entity owner;
    private Set<FoodType> foodTypes;

    public static enum FoodType {
        CANNIBAL, CARNIVORE, HERBIVORE
    }

    public Stomach(float weight, float volume, Entity owner, FoodType... foodTypes) {
        super("Stomach", weight, volume, 50);

        this.owner = owner;
        this.foodTypes = new HashSet<>(Arrays.asList(foodTypes));
    }

    /**
     * Digests at most one edible item per call, the first in item order, and returns the health it
     * yields. Returns 0.0 when nothing is edible. Non-edible items are skipped and left in place.
     */
    public double digestContents() {
        double health = 0.0;

        // Only digest 1 item at a time.
        for (Item i : getItems()) {
            // If item is edible.
            if (i.hasFlag(Flag.EDIBLE)) {
                // A skill modifier of 0 gives 1.0 and 1 gives 1.5. Example: volume 1, weight 3,
                // condition 1, digestive 1 and modifier 0 give 2 * 0.02 * 1 * 1 * 1.0 = 0.04
                // health.
                double healingModifier = (2.0F + owner.getSkill(Skill.SkillType.HEALING).getModifier()) * 0.5;

                // Health is based on weight, volume, condition of item, digestiveness and healing skill.
                health = ((i.getVolume() + i.getWeight()) * 0.5) * 0.02 * i.getCondition()
                        * i.getMeta(float.class, "digestive") * healingModifier;

                // Apply disease attributes of the item.
                for (IAttribute a : i.getAttributes()) {
                    if (a instanceof AttributeDisease) {
                        // A disease is added only when the owner has no attribute with the same
                        // name yet.
                        if (owner.getAttributeByName(a.getName()) == null) {
                            owner.addAttribute(a);
                        }
                    }
                }

                // Condition of the food item now drops, this enables stomachs to handle various
                // food conditions; because of this, an item could be digested several times
                // and can return different results each time.
                i.setCondition(i.getCondition() - 0.02);

                // Remove the item from the inventory if it is broken.
                if (i.getCondition() <= 0.0) {
                    // From condition 1.0, the 0.02 drop reaches zero after about 50 digestions.
                    i.remove();
                }

                // Leaving here also keeps the loop from going on over the list after a removal.
                break;
            }
        }

        return health;
    }

    public Entity getOwner() {
        return owner;
    }

    public Set<FoodType> getFoodTypes() {
        return foodTypes;
    }

    public void setFoodTypes(Set<FoodType> foodTypes) {
        this.foodTypes = foodTypes;
    }
}
