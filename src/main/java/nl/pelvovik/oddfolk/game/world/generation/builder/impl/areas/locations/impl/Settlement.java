/*
 * A Stronghold record holding a name, radius and centre point, an optional faction, and a fixed
 * Type. Creating one logs its details through Main's logger. With no faction, the log says "no
 * faction" and getColor falls back to AsciiPanel.brightBlack. Its tick does nothing, and the
 * ticking flag is only stored and returned.
 */
package nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.locations.impl;

import asciiPanel.AsciiPanel;

import java.awt.Color;

import javax.vecmath.Point2i;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.world.entities.Faction;
import nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.locations.Stronghold;

public class Settlement implements Stronghold {

	private String name;
	private int radius;
	/**
	 * Point and type are final, while name, radius and faction can be changed after construction.
	 */
	private final Point2i point;
	private Faction faction;
	private final Type type;
	private boolean ticking;
	
	public Faction getFaction() {
		return faction;
	}
	
	public void setFaction(Faction faction) {
		this.faction = faction;
	}
	public enum Type {
		COMMUNION,
		VILLAGE,
		CITY
	}
	
	public Settlement(Point2i point, String name, int radius, Faction faction, Type type) {
		this.point = point;
		this.name = name;
		this.radius = radius;
		this.faction = faction;
		this.type = type;
		// The log line needs a non-null point, because it reads point.x and point.y directly.
		Main.getLogger().info(String.format("Settlement created: %s, at %s %s, radius %s, %s", name, point.x, point.y, radius, faction == null ? "no faction" : faction.getName()));
	}
	
	/**
	 * Same as the full constructor, but with no faction.
	 */
	public Settlement(Point2i point, String name, int radius, Type type) {
		this(point, name, radius, null, type);
	}
	
	@Override
	public String getName() {
		return name;
	}
	
	@Override
	public int getRadius() {
		return radius;
	}
	
	@Override
	public Point2i getPoint() {
		// Returns the stored Point2i itself, so changing it through this reference moves the
		// settlement.
		return point;
	}
	
	@Override
	public void onTick(long timePassed) {
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setRadius(int radius) {
		this.radius = radius;
	}
	
	/**
	 * Falls back to brightBlack whenever no faction is set, including after setFaction(null).
	 */
	public Color getColor() {
		return faction == null ? AsciiPanel.brightBlack : faction.getColor();
	}

	public Type getType() {
		return type;
	}

	@Override
	public boolean isTicking() {
		return ticking;
	}

	@Override
	public void setTicking(boolean ticking) {
		this.ticking = ticking;
	}
	
}
