/*
 * Moves a bullet along a straight grid line toward a target on its own thread, checking each cell
 * for a solid tile or an entity and striking what it finds. The loop advances one point every 5
 * ms. It stops once the projectile is missing from the world's entity list, which happens when
 * check, die or the end of the path removes it. Interactions, AI replacement and bleeding are
 * ignored, and damage wears down condition, which also serves as health.
 */
package nl.pelvovik.oddfolk.game.world.entities;

import java.util.Collections;
import java.util.List;

import javax.vecmath.Point2i;

import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.skills.Skill;
import nl.pelvovik.oddfolk.game.utilities.fov.Line2D;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.Sound;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.entities.ai.AIEntity;
import nl.pelvovik.oddfolk.game.world.interaction.Interact;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class EntityProjectile extends Entity {
	
	/**
	 * Cells of the flight path, computed once in the constructor.
	 */
	private List<Point2i> points;
	
	protected int targetX;
	protected int targetY;
	
	private Bodypart targetBodypart;
	
	private final Item origin;
	
	private final AIEntity ai = new AIEntity(this);
	
	public EntityProjectile(Location location, float caliber, int targetX, int targetY, Item origin, Bodypart targetBodypart) {
		super(location, Species.from(Species.Type.OTHER), null, null);
		this.targetBodypart = targetBodypart;
		this.species = Species.from(Species.Type.BULLET);
		// The caliber is stored as strength, which attack truncates to the interaction amount. A
		// caliber of 9.5 therefore hits with 9.
		this.strength = caliber;
		this.origin = origin;
		this.targetX = targetX;
		this.targetY = targetY;
		
		this.setBodyparts(Collections.singletonList(new Bodypart("Bullet", 1)));
		
		// The path runs from the player's floored grid position to the target, and its first point
		// is dropped.
		points = new Line2D((int) Math.floor(GameScreen.getPlayer().getX()), (int) Math.floor(GameScreen.getPlayer().getY()), targetX, targetY).getPoints();
		points.remove(0);
		this.getSkill(Skill.SkillType.UNARMED).setModifier(50);
		
		// Move the projectile along its path, checking for hits on every step
		new Thread(() -> {
			for (Point2i p : points) {
				try {Thread.sleep(5);} catch (InterruptedException ignored) {}
				if (!getWorld().getEntities().contains(this)) return;
				check(p.x, p.y);
				getLocation().teleport(p.x, p.y);
			}
			
			// After the last point, the projectile removes itself, checks its final cell once more
			// and ticks the world.
			if (!getWorld().getEntities().contains(this)) return;
			
			getWorld().removeEntity(this);
			
			int x = (int) getX();
			int y = (int) getY();
			check(x, y);
			getWorld().onTick();
		}).start();
	}
	
	public void check(int x, int y) {
		Tile t = location.getWorld().getTile(x, y, location.getZ());
		// A solid tile is struck with force 1 after stamina is set to 1. The entity lookup below
		// still runs for the same cell.
		if (t != null && t.isSolid()) {
			this.stamina = 1;
			attack(t, 1f, new Location(x, y, getZ(), getWorld()));
			getWorld().removeEntity(this);
		}
		// Entities are looked up on the projectile's own level.
		Entity e = location.getWorld().getEntity(x, y, (int) location.getZ());
		if (e != null) {
			attack(e, this.targetBodypart, 1f);
			getWorld().removeEntity(this);
		}
	}
	
	@Override
	public void onInteract(Interact interact) {
		// Ignore all interaction
	}
	
	@Override
	public void onReact(Interact i) {
		// Ignore all interaction
	}
	
	@Override
	public void attack(Entity entity, Bodypart bodypart, float force) {
		Interact i = new Interact(Interact.Type.ATTACK, (int) this.strength, this, getLocation());
		i.addData("part", bodypart);
		this.interact(i, entity);
		Sound.play(Sound.Type.OTHER, entity, "bullet impact", 18.0f);
	}
	
	public float getTargetX() {
		return targetX;
	}
	
	public float getTargetY() {
		return targetY;
	}
	
	/**
	 * @return the origin
	 */
	public Item getOrigin() {
		return origin;
	}
	
	/**
	 * @return the targetBodypart
	 */
	public Bodypart getTargetBodypart() {
		return targetBodypart;
	}
	
	@Override
	public AIEntity getAi() {
		return ai;
	}
	
	/**
	 * The AI is fixed at construction, so replacements are ignored.
	 */
	@Override
	public void setAi(AIEntity ai) {
		// Do nothing
	}
	
	@Override
	public void bleed(Location l, float amount, int tries) {
		// Do not bleed
	}
	
	@Override
	public void die() {
		getWorld().removeEntity(this);
	}
	
	@Override
	public void damage(int amount, Bodypart bodypart, WorldObject from) {
		// Each point of damage removes 0.01 condition, so 30 damage lowers it by 0.3.
		setCondition(getCondition() - (amount * 0.01f));
	}
	
	@Override
	public double getHealth() {
		return getCondition();
	}
	
}
