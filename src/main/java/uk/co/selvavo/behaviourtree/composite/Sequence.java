package uk.co.selvavo.behaviourtree.composite;

import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractComposite;
import uk.co.selvavo.behaviourtree.Node;
import uk.co.selvavo.behaviourtree.NodeStatus;

/**
 * A {@link Sequence} is a composite node.
 * <p>
 * The sequence will stop running the moment one of their child node returns 0(FAILURE), and return 0(FAILURE)
 */
public class Sequence extends AbstractComposite
{
	/**
	 * Index of the child to run next; it is kept across calls until onReset.
	 */
	private int currentChild = 0;

	/**
	 * Constructor
	 *
	 * @param nodes one or more nodes which this sequence wraps.
	 */
	public Sequence(Node... nodes)
	{
		super(nodes);
	}
	
	/**
	 * Called by the behave method, calls behave on child nodes
	 * @param context
	 * @return
	 */
	@Override
	public NodeStatus onBehave(EntityContext context) {
		
		// An empty sequence, or one whose children have all succeeded, returns SUCCESS until
		// onReset.
		if(currentChild >= childNodes.size())
		{
			return NodeStatus.SUCCESS;
		}
		NodeStatus childNodeStatus = childNodes.get(currentChild).behave(context);
		
		if(childNodeStatus == NodeStatus.SUCCESS)
		{
			// A success runs the next child in the same call, so several children can finish in
			// one call.
			currentChild++;
			return onBehave(context);
		}
		else if(childNodeStatus == NodeStatus.FAILURE)
		{
			// The index stays on the failing child, so the next call retries it unless the node is
			// reset.
			return NodeStatus.FAILURE;
		}
		
		
		return NodeStatus.RUNNING;
	}
	
	@Override
	public void onReset()
	{
		// Starts over from the first child and resets every child.
		currentChild = 0;
		for(Node child: childNodes)
		{
			child.reset();
		}
	}
	
	public int getCurrentChild()
	{
		return currentChild;
	}
	
	public void setCurrentChild(int currentChild)
	{
		this.currentChild = currentChild;
	}
}
