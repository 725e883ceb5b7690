package uk.co.selvavo.behaviourtree.composite;

import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractComposite;
import uk.co.selvavo.behaviourtree.Node;
import uk.co.selvavo.behaviourtree.NodeStatus;

/**
 * A Selector is a composite node.
 * <p>
 * The selector will stop running the moment one of their child node returns 1(SUCCESS), and return 1(SUCCESS).
 * <p>
 * If non of their child nodes return 1(SUCCESS) then, this selector return 0(FAILURE).
 */
public class Selector extends AbstractComposite
{

	
	/**
	 * Index of the child to run next; it is kept across calls until onReset.
	 */
	private int currentChild = 0;
	/**
	 * Constructor
	 *
	 * @param nodes one or more nodes which this selector wraps.
	 */
	public Selector(Node... nodes)
	{
		super(nodes);
	}
	
	/**
	 * Called by the behave method, calls behave on child nodes
	 *
	 * @param context
	 * @return
	 */
	@Override
	public NodeStatus onBehave(EntityContext context)
	{
		// An empty selector, or one whose children have all failed, returns FAILURE until onReset.
		if(currentChild >= childNodes.size())
		{
			return NodeStatus.FAILURE;
		}
		NodeStatus childNodeStatus = childNodes.get(currentChild).behave(context);
	
		// The index is not moved, so the next call runs this same child again.
		if(childNodeStatus == NodeStatus.SUCCESS)
		{
	
			return NodeStatus.SUCCESS;
		}
		else if(childNodeStatus == NodeStatus.FAILURE)
		{
			// A failure moves on at once in the same call, so several children can run per call;
			// the recursion ends at the size check.
			currentChild++;
			if(currentChild <= childNodes.size())
			{
	
				return onBehave(context);
			}
			return NodeStatus.FAILURE;
		}
		
		
		// The index stays, so the running child is resumed on the next call.
		return NodeStatus.RUNNING;
	}
	
	@Override
	public void onReset()
	{
		// Starts over from the first child and resets every child, including those never reached.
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
