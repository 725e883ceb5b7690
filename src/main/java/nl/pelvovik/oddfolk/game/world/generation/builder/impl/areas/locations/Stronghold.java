/*
 * A tickable named place with a centre point and a radius, which RoadBuilder and settlement
 * generation read.
 */
package nl.pelvovik.oddfolk.game.world.generation.builder.impl.areas.locations;

import javax.vecmath.Point2i;

import nl.pelvovik.oddfolk.game.world.Tickable;

public interface Stronghold extends Tickable {

	Point2i getPoint();
	
	String getName();
	
	int getRadius();
	
}
