/*
 * Static helpers that attach or update attributes on world objects and entities: coatings of
 * blood, water or a given colour, and timed conditions for bleeding, blindness and deafness. The
 * blood and water coatings reuse an existing attribute of the same name and raise its amount to at
 * most 1.0. The timed conditions are AttributeDisease instances that expire at a world time and
 * carry a callback. For blindness and deafness, overrides ramp the sense back up and set it to 1
 * on removal.
 */
package nl.pelvovik.oddfolk.game.world.generation;

import java.awt.Color;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.utilities.Time;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.attributes.IAttribute;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.AttributeCovered;
import nl.pelvovik.oddfolk.game.world.attributes.builtin.AttributeDisease;
import nl.pelvovik.oddfolk.game.world.entities.Bodypart;
import nl.pelvovik.oddfolk.game.world.entities.Entity;

import org.jetbrains.annotations.NotNull;

/**
 * Codifies procedures for giving world objects attributes
 *
 */
public final class AttributeGenerator {

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private AttributeGenerator(){

    }

    public static void coverWithBlood(WorldObject object, double amount){
        if (object.hasAttribute("blood")){
            IAttribute a = object.getAttributeByName("blood");
            // If an attribute named blood exists but is not an AttributeCovered, nothing changes.
            // Example: 0.7 plus 0.5 is stored as 1.0, not 1.2.
            if (a instanceof AttributeCovered){
                ((AttributeCovered) a).setAmount(Math.min(1.0, (((AttributeCovered) a).getAmount() + amount)));
            }
        }else{
            // This path passes the amount on without applying the 1.0 cap. The object's own colour
            // is given alongside the blood colour.
            object.addAttribute(new AttributeCovered("blood", amount, new Color(131, 18, 22), object.getColor()));
        }
    }

    public static void coverWithWater(WorldObject object, double amount){
        if (object.hasAttribute("water")){
            IAttribute a = object.getAttributeByName("water");
            if (a instanceof AttributeCovered){
                ((AttributeCovered) a).setAmount(Math.min(1.0, (((AttributeCovered) a).getAmount() + amount)));
                // Only the top-up path installs the evaporation callback; a freshly added water
                // coating gets none here. The temperature is read when the callback runs, not when
                // it is set.
                a.setCallback(() -> {
                    ((AttributeCovered) a).evaporate(object.getTemperature());
                });
            }
        }else{
            object.addAttribute(new AttributeCovered("water", amount, new Color(81, 100, 131), object.getColor()));
        }
    }

    public static void coverWith(WorldObject object, double amount, Color color){
        // Adds a new attribute under the name blood with the given colour, without looking for an
        // existing one to merge into.
        object.addAttribute(new AttributeCovered("blood", amount, color, object.getColor()));
    }

    public static void giveBleeding(Entity entity, Bodypart bodypart, double amount){
        // Bleeding lasts 25000 world-time units per full amount, so 0.4 expires 10000 units from
        // now. The label shows the amount as a percentage, so 0.4 shows as "40%".
        bodypart.addAttribute(new AttributeDisease("bleeding", String.format("%.0f%%", amount*100), entity.getWorld().getTime() + (long)(25000 * amount), () -> {
            // A bandaged bodypart is healed by 2.0 when the draw is below 0.8; otherwise its
            // bleeding attribute is removed. Either way, the damage and bleeding below still
            // happen on this call.
            if (bodypart.getMeta().containsKey("bandaged")){
                if (Main.R.nextFloat() < 0.8){
                    entity.heal(2.0, bodypart);
                }else{
                    bodypart.getAttributes().remove(bodypart.getAttributeByName("bleeding"));
                }
            }
            // The damage rounds a random 0 to 0.5 plus the amount. With amount 0.4 the sum lies
            // between 0.4 and 0.9, which rounds to 0 or 1.
            entity.damage((int) Math.round(Main.R.nextFloat() * 0.5 + amount), bodypart, bodypart);
            // The blood spilled is half the bodypart's current health, so it shrinks as the part
            // takes damage.
            entity.bleed(entity.getLocation(), (float) (bodypart.getHealth()*0.5), 10);
        }));
    }

    public static void giveBlinded(Entity entity){
        // Perception drops to 0 at once and climbs back linearly over a minute. onRemove sets it
        // to 1.
        entity.addAttribute(new AttributeDisease("blinded", "", entity.getWorld().getTime() + Time.MINUTE, () -> entity.setPerception(0f)){
            @Override
            public void onRemove(WorldObject object) {
                entity.setPerception(1f);
            }

            @Override
            public void applyEffect(@NotNull WorldObject object) {
                // Once the entity is dead the update stops, and perception stays at its last
                // value.
                if (entity.isDead()) return;
                // Halfway through, half a minute remains, so perception is 1 - 0.5 = 0.5.
                float rad = 1.0f - Math.max(0f, (getExpiryDate() - entity.getWorld().getTime())/(float) Time.MINUTE);
                entity.setPerception(rad);
            }
        });
    }

    public static void giveDeafened(Entity entity){
        // The callback sets hearing to 0, applyEffect lets it recover over a minute, and onRemove
        // sets it back to 1.
        entity.addAttribute(new AttributeDisease("deafened", "", entity.getWorld().getTime() + Time.MINUTE, () -> entity.setHearing(0f)){
            @Override
            public void onRemove(WorldObject object) {
                entity.setHearing(1f);
            }

            @Override
            public void applyEffect(@NotNull WorldObject object) {
                if (entity.isDead()) return;
                // With a full minute left, hearing is 1 − (0.1 + 0.9) = 0; halfway through it is 1
                // − (0.1 + 0.45) = 0.45. At expiry it reaches only 0.9, until onRemove sets it to
                // 1.
                float hear = 1.0f - (0.1f+Math.max(0f, ((getExpiryDate() - entity.getWorld().getTime())/(float) Time.MINUTE) * 0.9f));
                entity.setHearing(hear);
            }
        });
    }

}
