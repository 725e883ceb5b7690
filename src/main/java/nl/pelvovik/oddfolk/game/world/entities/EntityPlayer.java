/*
 * Controls the player-driven human. It shows what the player hears, observes and becomes, and it
 * eases the visible radius each frame. It also turns the next directional input into an action on
 * the neighbouring cell. setState arms one ActionState and prints a prompt. The following move
 * call either walks (MOVE) or applies the armed action to the tile or entity one step away,
 * advances the world with onTick for most completed actions, and then returns to MOVE. drop places
 * a wielded object, letting items fall to the first tile below.
 */
package nl.pelvovik.oddfolk.game.world.entities;

import java.awt.Color;

import nl.pelvovik.oddfolk.game.screens.AttackScreen;
import nl.pelvovik.oddfolk.game.screens.ConversationScreen;
import nl.pelvovik.oddfolk.game.screens.DeathScreen;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.screens.InfoScreen;
import nl.pelvovik.oddfolk.game.screens.Message;
import nl.pelvovik.oddfolk.game.screens.menu.MenuEntry;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.Sound;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.attributes.IAttribute;
import nl.pelvovik.oddfolk.game.world.interaction.Interact;
import nl.pelvovik.oddfolk.game.world.interaction.Observation;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

public class EntityPlayer extends EntityHuman {
	
	/**
	 * Smoothed view radius. onFrame eases it toward perception * radius, and getRenderRadius
	 * rounds it for drawing.
	 */
	private float renderRadius;
	
	/**
	 * MOVE is the resting state. Every other value arms a one-shot action that the next move call
	 * carries out on the adjacent cell.
	 */
	public static enum ActionState {
		MOVE,
		INSPECT,
		ATTACK_PRECISE,
		ATTACK_RANDOM,
		TILE_CLOSE,
		TILE_GRAB,
		ITEM_DROP,
		USE_ITEM_ON,
		TALK,
		HEAT_TILE;
	}
	
	private ActionState state;
	
	public EntityPlayer(Location location, Gender gender, Race race) {
		super(location, gender, race);
		state = ActionState.MOVE;
		symbol = '@';
		this.color = Color.WHITE;
	}
	
	public ActionState getState() {
		return state;
	}
	
	public int getRenderRadius() {
		return Math.round(renderRadius);
	}
	
	@Override
	public void onFrame() {
		super.onFrame();
		// Closes 40% of the remaining gap each frame. With a target of 10 starting from 0, it goes
		// 4, 6.4, 7.84, approaching the target without overshooting.
		renderRadius += (perception * radius - renderRadius) * 0.4f;
	}
	
	public void setState(ActionState state) {
		// A dead player keeps the current state and gets no prompt.
		if (isDead()) return;
		this.state = state;
		switch (state) {
		case TILE_GRAB: InfoScreen.addMessage("grab where?", Color.orange); break;
		case ITEM_DROP: InfoScreen.addMessage("drop where?", Color.orange); break;
		case MOVE: break;
		case INSPECT: InfoScreen.addMessage("inspect where?", Color.cyan); break;
		case ATTACK_PRECISE: InfoScreen.addMessage("focused attack where?", Color.yellow); break;
		case ATTACK_RANDOM: InfoScreen.addMessage("attack where?", Color.yellow); break;
		case TILE_CLOSE: InfoScreen.addMessage("close where?", Color.cyan); break;
		case USE_ITEM_ON: InfoScreen.addMessage("use on whom?", Color.cyan); break;
		case TALK: InfoScreen.addMessage("talk with whom?", Color.cyan); break;
		case HEAT_TILE: InfoScreen.addMessage("heat where?", Color.cyan); break;
		default:
			color = Color.WHITE;
			break;
		}
	}
	
	@Override
	public void sleep() {
		super.sleep();
		InfoScreen.addMessage("you attempt to sleep");
	}
	
	@Override
	public void die() {
		if (GameScreen.getInstance() != null) {
			// Centres the 20-wide death screen horizontally, two rows from the top. This happens
			// only when a GameScreen instance exists.
			int x = (GameScreen.getInstance().getViewWidth() / 2) - 10;
			int y = 2;
			int width = 20;
			int height = 10;
			GameScreen.getInstance().setPauseScreen(new DeathScreen(x, y, width, height));
		}
	}
	
	@Override
	public void onReact(Interact i) {
		super.onReact(i);
		// Each interaction is turned into an Observation, and only observations that produce a
		// message are shown.
		Observation observation = Observation.fromInteract(i);
		Message m;
		if ((m = observation.getMessage()) != null) {
			InfoScreen.addMessage(m);
		}
	}
	
	@Override
	public void hear(Sound sound, double loudness) {
		// Grid distance decides the format. Beyond 2 cells the line is prefixed with the shorthand
		// bearing to the source. Only the first whitespace-separated word of the source's name is
		// shown. Louder speech leans toward cyan, and louder other sounds lean toward yellow.
		double dist = location.distanceGrid(sound.getOrigin().getLocation());
		if (sound.getType() == Sound.Type.MESSAGE) {
			InfoScreen.addMessage(
					(dist > 2) ? 
							String.format("(%s) %s: %s", location.getBearingTo(sound.getOrigin().getLocation()).shorthand(), sound.getOrigin().getName().split("\\s")[0], sound.getContent()) : 
							String.format("%s: %s", sound.getOrigin().getName().split("\\s")[0], sound.getContent()),
					GameScreen.blend(Color.lightGray, Color.cyan, loudness)
			);
		} else {
			InfoScreen.addMessage(
					(dist > 2) ? 
							String.format("(%s) *%s*", location.getBearingTo(sound.getOrigin().getLocation()).shorthand(), sound.getContent()) : 
							String.format("*%s*", sound.getContent()),
					GameScreen.blend(Color.lightGray, Color.yellow, loudness)
			);
		}
	}
	
	@Override
	public void move(float deltaX, float deltaY) {
		if (isDead()) return;
		Location l = getLocation().clone();
		if (state == ActionState.MOVE) {
			super.move(deltaX, deltaY);
		} else {
			// The target cell is the current position plus the direction, on the same level.
			Tile t = l.getWorld().getTile(l.getX() + deltaX, l.getY() + deltaY, l.getZ());
			Entity e = l.getWorld().getEntity(l.getX() + deltaX, l.getY() + deltaY, l.getZ());
			
			try {
				switch (state) {
				case INSPECT:
					// The player's own entity is skipped so inspection falls through to the tile.
					// An empty cell falls back to the tile one level down, such as ground beneath
					// open air.
					if (e != null && !(e instanceof EntityPlayer)) {
						inspect(e);
					} else {
						if (t != null) {
							inspect(t);
						} else {
							t = l.getWorld().getTile(l.getX() + deltaX, l.getY() + deltaY, l.getZ() - 1);
							if (t != null) {
								inspect(t);
							} else {
								InfoScreen.addMessage("nothing there", Color.yellow);
							}
						}
					}
					break;
				case ATTACK_PRECISE:
					// An entity opens the attack screen instead of being hit at once, so no tick
					// happens here. A tile is attacked directly and the world ticks.
					if (e != null) {
						GameScreen.getInstance().setInScreen(new AttackScreen(2, 2, 50, 30, e));
					} else if (t != null) {
						attack(t, new Location(l.getX() + deltaX, l.getY() + deltaY, l.getZ(), l.getWorld()));
						getWorld().onTick();
					} else {
						InfoScreen.addMessage("you swing wildly in the air");
					}
					break;
				case ATTACK_RANDOM:
					if (e != null) {
						// A random attack passes no body part and a force of 1.
						attack(e, null, 1);
						getWorld().onTick();
					} else if (t != null) {
						attack(t, new Location(l.getX() + deltaX, l.getY() + deltaY, l.getZ(), l.getWorld()));
						getWorld().onTick();
					} else {
						InfoScreen.addMessage("you swing wildly in the air");
					}
					break;
				case ITEM_DROP:
					WorldObject o = getObjectWielding();
					// The drop target is the adjacent cell, and the wield slot is emptied
					// afterwards.
					drop(o, l.clone().add(deltaX, deltaY, 0));
					
					setObjectWielding((WorldObject) null);
					break;
				case TILE_CLOSE:
					if (t != null) {
						// Runs the first tile menu entry whose text contains "close" in any case.
						// If there is none, a fallback entry prints a refusal. The world ticks
						// either way.
						t.getEntries().stream().filter((tt) -> tt.getMessage().getText().toLowerCase().contains("close")).findFirst().orElse(
								new MenuEntry(new Message("", null), (ee) -> {
									InfoScreen.addMessage("can't close this tile", Color.yellow);
								})
							).getCallback().select(null);
						getWorld().onTick();
					} else {
						InfoScreen.addMessage("nothing there", Color.yellow);
					}
					break;
				case TILE_GRAB:
					if (t != null) {
						// A tile with zero weight or zero volume is refused with the too heavy
						// message.
						if (t.getWeight() != 0 && t.getVolume() != 0) {
							// The tile leaves the world first. Then the current wield is stored:
							// an Item goes to the inventory and a Tile is placed at the player's
							// location. Finally the grabbed tile becomes the wielded object.
							l.getWorld().setTile((int) (l.getX() + deltaX), (int) (l.getY() + deltaY), (int) l.getZ(), null);
							
							WorldObject wielding = getObjectWielding();
							
							if (wielding instanceof Item) {
								getInventory().addItem((Item) wielding);
							} else if (wielding instanceof Tile) {
								getWorld().setTile(GameScreen.getPlayer().getLocation(), (Tile) wielding);
							}
							
							
							setObjectWielding(t);
							
							getWorld().onTick();
						} else {
							InfoScreen.addMessage("that " + t.getName() + " is too heavy");
						}
					} else {
						InfoScreen.addMessage("nothing there");
					}
					break;
				case USE_ITEM_ON:
					// Only a wielded Item can be used, and an entity in the cell takes priority
					// over the tile.
					if (getObjectWielding() instanceof Item) {
						Item i = (Item) getObjectWielding();
						if (e != null) {
							useItem(i, e, null);
						} else if (t != null) {
							useItem(i, t, null);
						} else {
							InfoScreen.addMessage("nothing there", Color.yellow);
						}
					} else {
						InfoScreen.addMessage("you aren't holding an item", Color.yellow);
					}
					break;
				case TALK:
					if (e != null) {
						ConversationScreen screen = new ConversationScreen(2, 2, 50, 30, e);
						GameScreen.getInstance().setConversationScreen(screen);
					} else {
						InfoScreen.addMessage("noone there to talk with");
					}
					break;
				case HEAT_TILE:
					// As with inspect, an empty cell falls back to the tile one level below.
					if (t == null) {
						t = l.getWorld().getTile(l.getX() + deltaX, l.getY() + deltaY, l.getZ() - 1);
					}
					
					if (t != null) {
						// Each use adds a quarter of the kindling point. For example, a tile with
						// kindling point 200 warms by 50 per use.
						t.setTemperature(t.getTemperature() + t.getKindlingPoint() * 0.25f);
						
						// The heated tile is also recorded in World.debugTile.
						World.debugTile = t;
					}
				default:
					break;
				}
			} catch (Exception e1) {
				// An exception from any action is printed and swallowed, so the state below still
				// resets to MOVE.
				e1.printStackTrace();
			}
			setState(ActionState.MOVE);
		}
	}
	
	@Override
	public void addAttribute(IAttribute a) {
		super.addAttribute(a);
		// Each new attribute is announced as "you are <name>".
		InfoScreen.addMessage("you are " + a.getName(), new Color(199, 126, 122));
	}
	
	/**
	 * Items fall to the nearest tile at or below l, while tiles are set exactly at l. Each path
	 * ticks the world when something is placed.
	 */
	public void drop(WorldObject o, Location l) {
		l.teleport(l);
		Tile t = l.getWorld().getTile(l.getX(), l.getY(), l.getZ());
		if (o instanceof Item) {
			// Let the item fall down until it lands on a tile
			while (t == null && l.getZ() >= 0) {
				l.add(0, 0, -1);
				t = l.getWorld().getTile(l.getX(), l.getY(), l.getZ());
			}
			
			// Dropping at level 3 with no tile at 3 or 2 but one at 1 lands the item on the
			// level-1 tile. If the search passes below level 0 without finding a tile, the item is
			// not placed.
			if (t != null) {
				t.setItemLayingOn((Item) o);
				getWorld().onTick();
			} else {
				InfoScreen.addMessage("dropping the item here will banish it into nullity!", Color.red);
			}
		} else if (o instanceof Tile) {
			getWorld().setTile((int) l.getX(), (int) l.getY(), (int) l.getZ(), (Tile) o);
			getWorld().onTick();
		}
	}
	
}
