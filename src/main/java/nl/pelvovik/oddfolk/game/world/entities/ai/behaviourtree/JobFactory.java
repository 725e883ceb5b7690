/*
 * Builds the starting job lists for entities. JobType holds one template Job per kind, each a
 * behaviour tree with a description, a starting urgency and done actions. get copies a template
 * into a new Job for each entity. getDefaultJobsFor always starts with IDLE, adds FIGHT for
 * troglodytes and humans, and gives bullets an empty list. The class has no usable instance, since
 * its only constructor throws.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nl.pelvovik.oddfolk.game.exceptions.GameException;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.Stomach;
import nl.pelvovik.oddfolk.game.world.entities.ai.Job;
import nl.pelvovik.oddfolk.game.world.entities.ai.Job.DoneAction;
import nl.pelvovik.oddfolk.game.world.entities.ai.Job.UrgencyCalc;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions.NodeFindEmptyLocation;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions.NodeFindFood;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions.NodeFindTarget;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions.NodeIdle;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions.NodeMeleeTarget;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions.NodeWalkToLocation;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions.NodeWieldAppropriateWeapon;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.conditions.NodeHasTargetLocation;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.conditions.NodeIsHealthCritical;

import uk.co.selvavo.behaviourtree.AbstractLeafNode;
import uk.co.selvavo.behaviourtree.Node;
import uk.co.selvavo.behaviourtree.NodeStatus;
import uk.co.selvavo.behaviourtree.composite.Selector;
import uk.co.selvavo.behaviourtree.composite.SelectorRandom;
import uk.co.selvavo.behaviourtree.composite.Sequence;
import uk.co.selvavo.behaviourtree.decorator.Inverter;
import uk.co.selvavo.behaviourtree.decorator.SucceederIgnoreRunning;

public final class JobFactory {
	
	/**
	 * Each constant builds one Job when the enum loads, and getJob returns that same instance on
	 * every call; get hands each entity a copy of it.
	 */
	protected enum JobType {
		/**
		 * EAT starts at urgency 0 and uses NOTHING for both outcomes, through the four-argument
		 * constructor.
		 */
		EAT(new Sequence(new NodeFindFood()),
				"eating",
				0f,
				DoneAction.NOTHING),
		/**
		 * HEAL starts at -1. Success pulls it toward the default and failure raises it toward the
		 * maximum.
		 */
		HEAL(new Sequence(
				new NodeIsHealthCritical()),
				"healing %s",
				-1f,
				DoneAction.DECREASE_URGENCY,
				DoneAction.INCREASE_URGENCY),
		/**
		 * The children run in this order: pick a target, wield a weapon, walk to the target
		 * location, strike. Success raises urgency and failure pulls it back toward the default.
		 */
		FIGHT(new Sequence(
				new NodeFindTarget(),
				new NodeWieldAppropriateWeapon(),
				new NodeWalkToLocation(),
				new NodeMeleeTarget()),
				"attacking %s",
				-1f,
				DoneAction.INCREASE_URGENCY,
				DoneAction.DECREASE_URGENCY),
		
		/**
		 * NodeHasTargetLocation is tried first. Otherwise a SelectorRandom chooses between an
		 * inverted NodeIdle and finding an empty location, and NodeWalkToLocation then follows.
		 */
		IDLE(new Sequence(
				new Selector(
						new NodeHasTargetLocation(),
						new SelectorRandom(true,
								new Inverter(new NodeIdle()),
								new NodeFindEmptyLocation())),
				new NodeWalkToLocation()),
				"wandering",
				1f,
				DoneAction.NOTHING
				),
		/**
		 * The empty sequence is wrapped so that NULL reports success.
		 */
		NULL(new SucceederIgnoreRunning(new Sequence()), "null", Job.MIN_URGENCY, DoneAction.NOTHING);
		
		/**
		 * The template job. Its node tree is shared by every copy that get makes.
		 */
		private final Job job;
		private final UrgencyCalc urgencyCalc;
		
		/**
		 * Uses one DoneAction for both outcomes, and the calculator always returns 0.
		 */
		private JobType(Node tree, String description, float urgency, DoneAction doneAction) {
			this.urgencyCalc = () -> 0f;
			this.job = new Job(tree, description, urgency, doneAction, doneAction, urgencyCalc);
		}
		
		private JobType(Node tree, String description, float urgency, DoneAction doneActionSuccess, DoneAction doneActionFail) {
			this.urgencyCalc = () -> 0f;
			this.job = new Job(tree, description, urgency, doneActionSuccess, doneActionFail, urgencyCalc);
		}
		
		/**
		 * Matches constant names first and descriptions second, both ignoring case, and falls back
		 * to NULL. "fight" gives FIGHT and "wandering" gives IDLE. "attacking" gives NULL, because
		 * the description keeps the literal "%s". A null string throws NullPointerException.
		 */
		public static JobType fromString(String string) {
			JobType job =  Arrays.stream(JobType.values()).filter(c -> string.equalsIgnoreCase(c.name())).findFirst().orElse(null);
			if(job == null)
				job = Arrays.stream(JobType.values()).filter(c -> string.equalsIgnoreCase(c.getDescription())).findFirst().orElse(NULL);
			
			return job;
		}
		
		/**
		 * This returns the shared template itself, so changing it alters what later get calls
		 * copy.
		 */
		public Job getJob() { return job; }
		public Node getNodeTree() { return job.getNodeTree(); }
		public String getDescription() { return job.getDescription(); }
	}
	
	/**
	 * Every call throws, a reflective one included.
	 */
	private JobFactory() throws GameException {
		throw new GameException("I don't know about that one, chief.");
	}
	
	private static final AbstractLeafNode nullNode = new AbstractLeafNode(){
		@Override public NodeStatus onBehave(EntityContext context) {
			return NodeStatus.FAILURE;
		}
	};
	
	public static List<Job> getDefaultJobsFor(Entity entity)
	{
		// Wrapped in an ArrayList because List.of is immutable and the switch below adds to the
		// list.
		List<Job> jobs = new ArrayList<>(List.of(get(JobType.IDLE)));
		
		var eat = get(JobType.EAT);
		eat.setUrgencyCalculator(() -> {
			final Stomach s = entity.getStomach();
			// The cast applies to the size before the division, so 3 items of 10 give 0.3 and not
			// integer 0.
			final float percFilled = (float) s.getItems().size() / s.getMaxQuantity(); //TODO calc more correct
			// A 30% filled stomach gives 0.7 * 0.1 = 0.07. An empty one gives 0.1 and a full one
			// 0.
			return (1f-percFilled) * .1f;
		});
		
		switch(entity.getSpecies().getType()) {
		
		case TROGLODYTE:
			jobs.add(get(JobType.FIGHT));
			break;
		
		case HUMAN:
			jobs.add(get(JobType.FIGHT));
			break;
			
		case BULLET:
			// Collections.emptyList is immutable, so callers cannot add jobs to a bullet's list.
			jobs = Collections.emptyList();
			break;
		
		// Every other species keeps IDLE only.
		default:
			break;
		}
		
		return jobs;
	}
	
	private static Job get(JobType type) {
		// A copy, so one entity's urgency and calculator are not another's.
		final Job job = type.getJob();
		// The node tree instance stays shared, so fields held inside nodes, such as a tries
		// counter, are common to every entity running this job.
		return new Job(job.getNodeTree(), job.getDescription(), job.getUrgency(), job.getDoneActionSuccess(), job.getDoneActionFail(), job.getUrgencyCalculator());
	}
}
