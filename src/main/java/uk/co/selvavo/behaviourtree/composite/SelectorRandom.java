package uk.co.selvavo.behaviourtree.composite;

import java.util.Collections;

import nl.pelvovik.oddfolk.Main;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;

import uk.co.selvavo.behaviourtree.AbstractComposite;
import uk.co.selvavo.behaviourtree.Node;
import uk.co.selvavo.behaviourtree.NodeStatus;

public class SelectorRandom extends AbstractComposite
{
	private int currentChild;
	/**
	 * The drawn child that returned RUNNING, resumed on the next call; -1 when there is none.
	 */
	private int runningChild = -1;
	/**
	 * When true, children are shuffled once and then tried in order, each at most once until
	 * reset. When false, each call draws its child with Main.R.nextInt.
	 */
	private boolean skipPrevious;
	
	/**
	 * Constructor
	 *
	 * @param nodes one or more nodes which this selector wraps.
	 */
	public SelectorRandom(boolean skipPrevious, Node... nodes)
	{
		super(nodes);
		this.skipPrevious = skipPrevious;
		if (skipPrevious) {
			// The shuffle happens only here; onReset and setSkipPrevious never reorder the
			// children.
			Collections.shuffle(childNodes);
		}
		currentChild = 0;
	}
	
	/**
	 * Called by the behave method, calls behave on child nodes
	 * @param context
	 * @return NodeStatus
	 */
	@Override
	public NodeStatus onBehave(EntityContext context)
	{
		if(currentChild >= childNodes.size())
		{
			return NodeStatus.FAILURE;
		}
		
		
		// When skipPrevious is false, currentChild only counts failures. With 3 children, draws 2,
		// 2, 0 that all fail give FAILURE, and child 1 was never tried.
		final int child = skipPrevious ? currentChild : runningChild != -1 ? runningChild : Main.R.nextInt(Math.max(1, childNodes.size()));
		NodeStatus childNodeStatus = childNodes.get(child).behave(context);
		runningChild = childNodeStatus == NodeStatus.RUNNING && !skipPrevious ? child : -1;
	
		if(childNodeStatus == NodeStatus.SUCCESS)
		{
	
			return NodeStatus.SUCCESS;
		}
		else if(childNodeStatus == NodeStatus.FAILURE)
		{
			// A failure draws again in the same call; the recursion ends at the size check.
			currentChild++;
			if(currentChild <= childNodes.size())
			{
	
				return onBehave(context);
			}
			return NodeStatus.FAILURE;
		}
		
		
		return NodeStatus.RUNNING;
	}
	
	@Override
	public void onReset()
	{
		// The index returns to 0, but the shuffled order stays.
		currentChild = 0;
		runningChild = -1;
		for(Node child: childNodes)
		{
			child.reset();
		}
	}
	
	public boolean isSkipPrevious()
	{
		return skipPrevious;
	}
	
	public void setSkipPrevious(boolean skipPrevious)
	{
		this.skipPrevious = skipPrevious;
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
