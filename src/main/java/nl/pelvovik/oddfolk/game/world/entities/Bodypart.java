/*
 * A body part of an entity that is also an edible world item, tracking its health, amputation and
 * the part it hangs from. The parent part is stored as an instance id and resolved against the
 * owning entity's body part list on each lookup. Health below zero on an attached part passes
 * damage to the entity through that parent. Amputation makes the parent bleed, records the species
 * as the part's origin and detaches it.
 */
package nl.pelvovik.oddfolk.game.world.entities;

import java.awt.Color;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.InfoScreen;
import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.attributes.IAttribute;
import nl.pelvovik.oddfolk.game.world.generation.AttributeGenerator;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

public class Bodypart extends Item {
	protected float health;
	protected boolean amputated;
	/**
	 * Instance id of the parent part, or -1 when not attached.
	 */
	protected int bodypartAttachedTo=-1;
	/**
	 * Transient, so Java serialization skips it.
	 */
	protected transient Entity entity;
	protected boolean essential;

	protected boolean canCarryItem;
	
	protected WorldObject itemCarrying=null;
	
	public Bodypart(String name, float weight){
		this(name, weight, 1);
	}
	
	public Bodypart(String name, float weight, float health) {
		this(name, weight, health, null);
	}
	
	public Bodypart(String name, float weight, float health, Bodypart attachedTo) {
		super(GameScreen.getWorld());
		this.name = name;
		// Weight is capped at 20 here, while setWeight applies no cap.
		this.weight = Math.min(20, weight);
		this.health = health;
		this.symbol='\\';
		description = getDescriptionFormatted();
		
		if(attachedTo!=null){
			this.setBodypartIdAttachedTo(attachedTo);
		}
		
		color = new Color(142, 66, 70);
		
		this.addFlag(Flag.EDIBLE);
		meta.put("digestive", .7f);
	}

	@Override
	public void onFrame() {
		// Blink fades by .05 each frame until it reaches zero or below.
		if (blink > 0) {
			blink -= .05f;
		}
	}
	
	@Override
	public void setCondition(double condition) {
		super.setCondition(condition);
		// Sets health directly, so the 0 to 1 clamp in setHealth is not applied here.
		this.health = (float) condition;
	}
	
	@Override
	public double getCondition() {
		return health;
	} 
	
	@Override
	public float getBlink() {
		return super.getBlink() * 2;
	}
	
	@Override
	public void setWeight(float weight) {
		this.weight = weight;
	}
	
	public double getHealth(){
		return health;
	}
	
	public void setHealth(float health) {
		// Overflow below zero becomes damage to the parent, e.g. health -1.2 with random .4 gives
		// round(.2 + 1.2) = 1.
		if(health<0&&bodypartAttachedTo!=-1){
			entity.damage((int) Math.round((Main.R.nextFloat()*.5)+-health), this.getBodypartAttachedTo(), this);
		}
		
		this.health = Math.max(0, Math.min(1, health));
	}	

	public boolean isAmputated() {
		return amputated;
	}
	
	public void setAmputated(boolean amputated) {
		if(amputated){
			// Looked up before the amputated flag and the detach are set, since either one makes
			// the lookup return null.
			Bodypart b = getBodypartAttachedTo();
			if(b!=null){
				AttributeGenerator.giveBleeding(entity, b, .7f+(Main.R.nextDouble()*.1));
			}
			
			String name = entity.getSpecies().getName();
			this.getMeta().put("origin", name);
			this.setBodypartIdAttachedTo(-1);
		}else{
			this.getMeta().remove("origin");
		}
		
		this.amputated = amputated;
	}
	
	@Override
	public void addAttribute(IAttribute a) {
		super.addAttribute(a);
		String s = a.getName();
		// A message is shown only when the player can see the owner, worded differently for the
		// player's own parts.
		if (GameScreen.getPlayer().getAi().canSee(entity)) {
			if (entity instanceof EntityPlayer) {
				InfoScreen.addMessage(String.format("your %s is %s", getName(), s), new Color(199, 126, 122));
			} else {
				InfoScreen.addMessage(String.format("%s's %s is %s", GameScreen.getPlayer().getAi().getNameFrom(entity), getName(), s), null);
			}
		}
	}
	
	public Entity getEntity() {
		return entity;
	}
	
	public void setEntity(Entity entity) {
		this.entity = entity;
	}
	
	public boolean isEssential() {
		return essential;
	}
	
	public void setEssential(boolean essential) {
		this.essential = essential;
	}
	
	public Bodypart getBodypartAttachedTo(){
		int bp = bodypartAttachedTo;
		// Returns null when detached, amputated, ownerless, or when no part in the owner's list
		// has that id.
		if(bp==-1 || amputated || entity==null){
			return null;
		}
		
		return entity.getBodyparts().stream().filter(b->b.getInstanceId()==bp).findFirst().orElse(null);
	}
	
	public int getBodypartIdAttachedTo() {
		return bodypartAttachedTo;
	}
	
	public void setBodypartIdAttachedTo(Bodypart other) {
		if(other==null){
			setBodypartIdAttachedTo(-1);
		}else{
			setBodypartIdAttachedTo(other.getInstanceId());
		}
	}
	
	public void setBodypartIdAttachedTo(int bodypartAttachedTo) {
		this.bodypartAttachedTo = bodypartAttachedTo;
	}
	
	public WorldObject getItemCarrying() {
		return itemCarrying;
	}
	
	public void setItemCarrying(WorldObject itemCarrying) {
		this.itemCarrying = itemCarrying;
	}
}
