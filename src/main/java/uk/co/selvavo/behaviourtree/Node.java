package uk.co.selvavo.behaviourtree;

import java.io.Serializable;

import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

/**
 * Extends Serializable, so every field a node holds must be serializable or transient.
 */
public interface Node extends Serializable {
	
	public NodeStatus behave(EntityContext context);
	//Evaluate execution, delegate to child nodes  

	public NodeStatus onBehave(EntityContext context);
	//Called by the behave method, calls behave on child nodes

	public void reset();
	//Resets the state of this node, delegates to onReset

	public void onReset();

}
