/*
 * Simulates fire on a world object. Each applyEffect call moves the fire's own temperature, copies
 * it to the object, raises the object's burnt meta value by its hardness, and spawns one fire and
 * one smoke particle. The attribute removes itself once the object is fully burnt or the fire is
 * at or below the object's kindling point.
 */
package nl.pelvovik.oddfolk.game.world.attributes.builtin;

import java.awt.Color;

import javax.vecmath.Vector3d;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.particles.TickedParticle;

import org.jetbrains.annotations.NotNull;

public class AttributeBurning extends Attribute {

  private static final float DEFAULT_TEMPERATURE = 1000f;
  private float temperature, targetTemperature;

  public AttributeBurning(WorldObject target) {
    this(target,
         DEFAULT_TEMPERATURE);
  }

  public AttributeBurning(WorldObject target, float targetTemperature) {
    name = "burning";
    this.target = target;
    // The fire starts at the object's current temperature and moves toward targetTemperature on
    // later calls.
    this.temperature = target.getTemperature();
    this.targetTemperature = targetTemperature;
  }

  public String getValue() {
    return description;
  }

  @Override
  public void applyEffect(@NotNull WorldObject object) {
    // This fires the apply event and callback only if a callback is set; the burning logic below
    // runs either way.
    super.applyEffect(object);
    float burnt = object.getMeta(float.class,
                                 "burnt"); // Burnt value: 0 means not burnt, 1 means completely burnt
    float wind = object.getWorld()
                       .getWeather()
                       .getWindLevelAt((int) object.getLocation()
                                                   .getX(),
                                       (int) object.getLocation()
                                                   .getY());
    // When fully burnt or at or below the kindling point, stop burning:
    if (burnt >= 1f || temperature <= object.getKindlingPoint()) {
      this.onRemove();
      return;
    }
    // Up to half burnt, the fire closes 40% of the gap to its target each call: from 20 with a
    // target of 1000 it goes to 412, then 647.2. Past half burnt, it moves toward the object's
    // temperature by a fraction of 0.01 times the wind level.
    if (burnt > .5)
      this.temperature += (object.getTemperature() - temperature) * (0.01 * wind);
    else
      this.temperature += (this.targetTemperature - this.temperature) * 0.4f;
    object.setTemperature(this.temperature);
    // Harder objects burn out faster: hardness 2 adds 0.01 per call, so the burnt value reaches 1
    // after 100 calls from zero.
    burnt += 0.005f * object.getHardness();
    object.setMeta("burnt",
                   burnt);
    // Spawn particles:
    TickedParticle fire = new TickedParticle(object.getLocation()
                                                   .clone()
                                                   .add(0f,
                                                        .5f,
                                                        0f),
                                             0.01 - 0.1 * (this.temperature / this.targetTemperature),
                                             0.05,
                                             new Vector3d((Main.R.nextDouble() - .5d) * .1d,
                                             (Main.R.nextDouble() - .5d) * .1d,
                                             (Main.R.nextDouble() - .5d) * .1d));
    fire.setWeatherInfluenced(true);
    fire.setSymbol('%');
    fire.setTemperature(this.targetTemperature);
    fire.setColor(GameScreen.blend(Color.YELLOW,
                                   Color.ORANGE,
                                   Main.R.nextDouble()));
    TickedParticle smoke = new TickedParticle(object.getLocation()
                                                    .clone()
                                                    .add(0f,
                                                         1f,
                                                         0f),
                                              -0.01,
                                              0d,
                                              new Vector3d((Main.R.nextDouble() - .5d) * .05d,
                                              (Main.R.nextDouble() - .5d) * .05d,
                                              (Main.R.nextDouble() - .5d) * .05d));
    smoke.setWeatherInfluenced(true);
    smoke.setSymbol('&');
    // Smoke is cooler than the flames: a target of 1000 gives 600.
    smoke.setTemperature(
        this.targetTemperature * .6f);
    smoke.setColor(Color.GRAY);
    object.getWorld()
          .addParticle(fire);
    object.getWorld()
          .addParticle(smoke);
  }

  @Override
  public void onRemove(WorldObject object) {
  }

  public float getTargetTemperature() {
    return targetTemperature;
  }

  public void setTargetTemperature(float targetTemperature) {
    this.targetTemperature = targetTemperature;
  }
}
