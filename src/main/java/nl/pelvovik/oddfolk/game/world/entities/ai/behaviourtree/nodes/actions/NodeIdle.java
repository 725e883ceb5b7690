/*
 * Idles by chance: each call returns SUCCESS when Main.R.nextFloat() is at most business, 0.2 by
 * default, and RUNNING otherwise. It never returns FAILURE.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions;

import static uk.co.selvavo.behaviourtree.NodeStatus.RUNNING;
import static uk.co.selvavo.behaviourtree.NodeStatus.SUCCESS;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractLeafNode;
import uk.co.selvavo.behaviourtree.NodeStatus;

/**
 * This node has a simple probability to succeed.
 */
public class NodeIdle extends AbstractLeafNode {

	private float business = .2f;

	public NodeIdle() {}
	
	@Override
	public NodeStatus onBehave(EntityContext context)
	{
		return Main.R.nextFloat() <= business ? SUCCESS : RUNNING;
	}

	public float getBusiness() {
		return business;
	}

	/**
	 * The value is stored as given, without clamping.
	 */
	public void setBusiness(float business) {
		this.business = business;
	}
}
