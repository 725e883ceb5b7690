package nl.pelvovik.oddfolk.game.world.entities.ai;

import java.util.LinkedHashMap;
import java.util.Map;

public class Profile {
	private double relationship;
	
	private final Map<String, Object> information = new LinkedHashMap<>();
	
	public double getRelationship() {
		return relationship;
	}
	public void setRelationship(double relationship) {
		this.relationship = Math.min(1, Math.max(-1, relationship));
	}
	/**
	 * Factor is clamped to [0, 1] and closes that fraction of the gap to 1. With relationship 0.5
	 * and factor 0.5 the result is 0.75.
	 */
	public void love(double factor)
	{
		factor = Math.min(1, Math.max(0, factor));
		factor = (1-this.relationship)*factor;
		this.relationship = (this.relationship+factor);
	}
	/**
	 * Factor is clamped to [0, 1] and closes that fraction of the gap to -1. With relationship 0.5
	 * and factor 0.5 the result is 0.5 - 0.75 = -0.25.
	 */
	public void hate(double factor)
	{
		factor = Math.min(1, Math.max(0, factor));
		factor = (1+this.relationship)*factor;
		this.relationship = (this.relationship-factor);
	}
	
	public Map<String, Object> getInformation() {
		return information;
	}
}
