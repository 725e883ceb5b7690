/*
 * Chooses a food target for the AI. When the target is not already an Item, one inventory item is
 * gathered per diet type of the stomach. Carnivores and cannibals also get one healthy bodypart
 * from each visible dead entity. Any one gathered item then becomes the target, with no ranking.
 * If the target is already an Item, the node succeeds without searching.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.nodes.actions;

import static uk.co.selvavo.behaviourtree.NodeStatus.FAILURE;
import static uk.co.selvavo.behaviourtree.NodeStatus.SUCCESS;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import nl.pelvovik.oddfolk.game.world.Flag;
import nl.pelvovik.oddfolk.game.world.Inventory;
import nl.pelvovik.oddfolk.game.world.entities.Bodypart;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.Stomach.FoodType;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;
import nl.pelvovik.oddfolk.game.world.items.impl.Category;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;

import org.tritonus.share.ArraySet;

import uk.co.selvavo.behaviourtree.AbstractLeafNode;
import uk.co.selvavo.behaviourtree.NodeStatus;

public class NodeFindFood extends AbstractLeafNode {

	@Override
	public NodeStatus onBehave(final EntityContext context) {
		if(!(context.getAi().getTarget() instanceof Item)) {
			final Set<FoodType> types = context.getEntity().getStomach().getFoodTypes();
			// As a Set, this holds an item matched by several diet types only once.
			final Set<Item> itemsFound = new ArraySet<>();
			
			for(FoodType type:types) {
				Item i = checkInventory(context.getEntity().getInventory(), type);
				if(i != null) itemsFound.add(i);
			}

			if(!itemsFound.isEmpty()) {
				bestFood(itemsFound);
			}
			
			if(types.contains(FoodType.CANNIBAL) || types.contains(FoodType.CARNIVORE)) {
				// Candidates must be of another species, or of any species for a cannibal, must be
				// visible, and must have a bodypart that is not amputated with health above 0.1.
				final List<Entity> entitiesFound = context.getEntity().getWorld().getEntities().stream()
						.filter(e -> e.getSpecies().getType() != context.getEntity().getSpecies().getType()
								     || types.contains(FoodType.CANNIBAL))
						.filter(context.getAi()::canSee)
						.filter(e -> e.getBodyparts().stream()
									  .anyMatch(b -> !b.isAmputated() && b.getHealth() > .1d))
						.collect(Collectors.toList());
				
				// ONLY DEAD BODIES ARE CONSIDERED
				for(final Entity entity:entitiesFound) {
					// Living candidates are skipped.
					if(entity.isDead()) {
						// The list was filtered on this same test, so a matching bodypart is
						// present unless the state changed in between.
						final Bodypart bodypart = entity.getBodyparts().stream()
								.filter(b -> !b.isAmputated() && b.getHealth() > .1d)
								.findAny().orElseThrow();
						
						// Bodypart is an Item, so it competes with inventory food.
						itemsFound.add(bodypart);
					}
				}
			}
			
			if(!itemsFound.isEmpty()) {
				final Item i = bestFood(itemsFound);
				
				if (i != null) {
					context.getAi().setTarget(i);
					return SUCCESS;
				}
			}
			
			return FAILURE;
			
		}
		else if(context.getAi().getTarget() instanceof Bodypart)
			{}
		
		
		return SUCCESS;
	}
	
	private Item bestFood(final Set<Item> itemsFound) {

		// findAny returns whichever element the stream yields, and null only for an empty set.
		return itemsFound.stream().findAny().orElse(null);
	
	}
	
	private Item checkInventory(final Inventory inventory, final FoodType type)
	{
		// Only FOOD items or items flagged EDIBLE are considered.
		return inventory.getItems().stream()
				.filter(i -> i.getCategory() == Category.FOOD || i.hasFlag(Flag.EDIBLE))
				.filter((Item i) -> {
					switch(type)
					{
					case CARNIVORE:
						// Only the exact, case-sensitive material "human_meat" is rejected, and
						// anything else falls through to the meat test below. ["Pork_Meat"] passes
						// and ["human_meat"] does not.
						if(i.getMaterials().contains("human_meat"))
							return false;
						break;
					case CANNIBAL:
						break;
					case HERBIVORE:
						// A herbivore accepts an item only if no material ends in "meat", ignoring
						// case, so ["Pork_Meat"] is refused.
						return i.getMaterials().stream().noneMatch(s -> s.toLowerCase().endsWith("meat"));
					// Any other diet type accepts nothing.
					default:
						return false;
					}

					
					// Carnivore and cannibal items must have a material ending in "meat", ignoring
					// case.
					return i.getMaterials().stream().anyMatch(s -> s.toLowerCase().endsWith("meat"));
				})
				.findAny().orElse(null);
	}
}
