/*
 * Couples a behaviour tree with a description and a float urgency, and lets done() shift that
 * urgency by the tree's outcome. SUCCESS picks doneActionSuccess and every other status picks
 * doneActionFail. The chosen action can reset the urgency to DEFAULT_URGENCY, move it halfway back
 * toward the default, move it 15% of the way toward MAX_URGENCY, or leave it as is. setUrgency and
 * modUrgency clamp to [MIN_URGENCY, MAX_URGENCY], but the constructor and done() write the field
 * directly.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai;

import uk.co.selvavo.behaviourtree.Node;
import uk.co.selvavo.behaviourtree.NodeStatus;

public class Job {
	public enum DoneAction {
		RESET_URGENCY,
		DECREASE_URGENCY,
		INCREASE_URGENCY,
		NOTHING;
	}
	
	public interface UrgencyCalc {
		float calculate();
	}
	
	public static final float DEFAULT_URGENCY = 3f;
	
	public static final float MIN_URGENCY = -100f;
	public static final float MAX_URGENCY = 100f;

	private Node nodeTree;
	private String description;
	private float urgency;
	
	private UrgencyCalc urgencyCalculator;
	
	private DoneAction doneActionSuccess;
	private DoneAction doneActionFail;
	
	public Job(Node nodeTree,
			   String description,
			   final float urgency,
			   DoneAction doneActionSuccess,
			   DoneAction doneActionFail,
			   UrgencyCalc urgencyCalculator) {
		this.nodeTree = nodeTree;
		this.description = description;
		// Stored unclamped, unlike values passed through setUrgency.
		this.urgency = urgency;
		this.doneActionSuccess = doneActionSuccess;
		this.doneActionFail = doneActionFail;
		this.urgencyCalculator = urgencyCalculator;
	}
	
	public Job(Node nodeTree, String description) {
		// Defaults: urgency 3, success pulls it back toward the default, failure leaves it alone,
		// and the calculator always returns 3.
		this(nodeTree, description, Job.DEFAULT_URGENCY, DoneAction.DECREASE_URGENCY, DoneAction.NOTHING, () -> 3f);
	}
	
	public void done(NodeStatus status) {
		// RUNNING and FAILURE both count as failure here. A null DoneAction makes the switch throw
		// NullPointerException.
		final DoneAction doneAction = status == NodeStatus.SUCCESS ? doneActionSuccess : doneActionFail;
		
		switch(doneAction) {
		case DECREASE_URGENCY:
			// Halves the distance to the default of 3, from either side. 11 becomes 11 - 8*0.5 =
			// 7, and -1 becomes -1 + 2 = 1.
			this.urgency = urgency - (urgency-Job.DEFAULT_URGENCY) * .50f;
			break;
		case INCREASE_URGENCY:
			// Closes 15% of the gap to 100, so a value at or below 100 stays there. 30 becomes 30
			// + 70*0.15 = 40.5.
			this.urgency = urgency - (urgency-Job.MAX_URGENCY) * .15f;
			break;
		// default falls through to NOTHING's break, so any other constant leaves urgency
		// unchanged.
		default:
		case NOTHING:
			break;
		case RESET_URGENCY:
			this.urgency = Job.DEFAULT_URGENCY;
		}
	}
	
	public void setNodeTree(Node nodeTree) {
		this.nodeTree = nodeTree;
	}

	public Node getNodeTree() {
		return nodeTree;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public float getUrgency() {
		return urgency;
	}

	public void setUrgency(float urgency) {
		// 150 stores 100 and -250 stores -100.
		this.urgency = Math.max(MIN_URGENCY, Math.min(MAX_URGENCY, urgency));
	}

	public UrgencyCalc getUrgencyCalculator() {
		return urgencyCalculator;
	}

	public void setUrgencyCalculator(UrgencyCalc urgencyCalculator) {
		this.urgencyCalculator = urgencyCalculator;
	}

	public void modUrgency(float modifier)
	{
		// Goes through setUrgency, so the sum is clamped. 95 plus 10 gives 100.
		this.setUrgency(urgency + modifier);
	}

	public DoneAction getDoneActionSuccess() {
		return doneActionSuccess;
	}

	public void setDoneActionSuccess(DoneAction doneActionSuccess) {
		this.doneActionSuccess = doneActionSuccess;
	}

	public DoneAction getDoneActionFail() {
		return doneActionFail;
	}

	public void setDoneActionFail(DoneAction doneActionFail) {
		this.doneActionFail = doneActionFail;
	}

}
