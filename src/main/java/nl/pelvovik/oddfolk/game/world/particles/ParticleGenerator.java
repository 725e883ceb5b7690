/*
 * A static factory for particles; the private constructor throws, so the class is never
 * instantiated. createWaterDrop builds an UntickedParticle with gravity 0.01, friction 0.0001, a
 * random horizontal drift in [-0.1, 0.1) per axis and a downward z momentum of -0.5, then adds it
 * to the location's world.
 */
package nl.pelvovik.oddfolk.game.world.particles;

import java.awt.Color;

import javax.vecmath.Vector3d;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.exceptions.GameException;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.generation.AttributeGenerator;

public final class ParticleGenerator {

    private ParticleGenerator() throws GameException {
        throw new GameException("I don't know about that one, chief.");
    }

    public static void createWaterDrop(Location location) {
        UntickedParticle p = new UntickedParticle(location, 0.01, 0.0001,
                new Vector3d(
                        (Main.R.nextFloat() - 0.5f) * 0.2f,
                        (Main.R.nextFloat() - 0.5f) * 0.2f,
                        -0.5d));
        p.setSymbol(".,");
        p.setColor(new Color(5726849));
        // On a hit the drop flags itself removed and wets the object by a tenth of its hardness;
        // since remove only sets a flag, a solid tile and an entity hit in the same frame are both
        // wetted.
        p.setCallback((WorldObject object) -> {
            p.remove();
            AttributeGenerator.coverWithWater(object, p.getHardness() * 0.1);
        });
        location.getWorld().addParticle(p);
    }

}
