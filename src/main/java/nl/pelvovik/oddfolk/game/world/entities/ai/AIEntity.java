/*
 * Drives a non-player creature. Each tick turns elapsed time and the floor tile's movement penalty
 * into a number of decision steps. In each step every job urgency is refreshed and the most urgent
 * job's behaviour tree gets one pass. Behaviour nodes get the entity and this AI through the
 * EntityContext made in the constructor. The class also offers sight, hearing and nearby-item
 * checks, a one-cell walkTo and social state. Profiles are keyed by the other entity's instance
 * id: canSee fills them, getNameFrom reads them and updateRelations rebuilds their relationships
 * from observations.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.vecmath.Point2i;

import nl.pelvovik.oddfolk.game.Settings;
import nl.pelvovik.oddfolk.game.screens.GameScreen;
import nl.pelvovik.oddfolk.game.utilities.Path;
import nl.pelvovik.oddfolk.game.utilities.PathFinder;
import nl.pelvovik.oddfolk.game.utilities.Time;
import nl.pelvovik.oddfolk.game.utilities.Tools;
import nl.pelvovik.oddfolk.game.utilities.fov.Line2D;
import nl.pelvovik.oddfolk.game.world.Location;
import nl.pelvovik.oddfolk.game.world.World;
import nl.pelvovik.oddfolk.game.world.WorldObject;
import nl.pelvovik.oddfolk.game.world.entities.Entity;
import nl.pelvovik.oddfolk.game.world.entities.EntityMessage;
import nl.pelvovik.oddfolk.game.world.entities.EntityPlayer;
import nl.pelvovik.oddfolk.game.world.entities.MessageType;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.EntityContext;
import nl.pelvovik.oddfolk.game.world.entities.ai.behaviourtree.JobFactory;
import nl.pelvovik.oddfolk.game.world.interaction.Interact;
import nl.pelvovik.oddfolk.game.world.interaction.Observation;
import nl.pelvovik.oddfolk.game.world.items.impl.Item;
import nl.pelvovik.oddfolk.game.world.particles.IParticle;
import nl.pelvovik.oddfolk.game.world.tiles.Tile;

import uk.co.selvavo.behaviourtree.Node;
import uk.co.selvavo.behaviourtree.NodeStatus;

public class AIEntity extends AI {
    /**
     * Transient, so it is not saved with this object and a deserialized instance holds null here.
     */
    protected final transient Entity entity;
    /**
     * Last route planned by walkTo, whether it came from a straight line or from Path.
     */
    private List<Point2i> curPath;
    /**
     * Fixed-size list from Arrays.asList, so adding or removing types throws.
     */
    protected final List<MessageType> messageTypes;
    protected final List<Observation> observations;
    /**
     * Insertion-ordered, so updateRelations walks profiles in the order the other entities were
     * first met.
     */
    protected final Map<Integer, Profile> profiles;

    protected Location targetLoc;
    protected WorldObject target;
    protected Item itemWanted = null;

    protected long seeMemory = 10 * Time.MINUTE;
    protected float hungerLevel = 0.7f;
    protected long lastMeal = 0;

    /**
     * Fractional step accumulator: onTick adds progress to it and runs one decision step per whole
     * unit, keeping the remainder for the next tick.
     */
    protected float moveSpeed = 0.0f;

    public AIEntity(Entity entity) {
        this.entity = entity;
        this.messageTypes = Arrays.asList(MessageType.GREETING, MessageType.FAREWELL, MessageType.AGREE,
                MessageType.DISAGREE, MessageType.REQUEST_OBSERVATIONS);
        this.setContext(new EntityContext(this.entity, this));
        this.observations = new ArrayList<>();
        this.profiles = new LinkedHashMap<>();
        // Every creature gets its default jobs from JobFactory here; AIDead and AIEntityPlayer
        // clear them right after.
        addJob(JobFactory.getDefaultJobsFor(this.entity).toArray(new Job[0]));
    }

    /**
     * Use default tick time.
     */
    public final void onTick() {
        onTick(entity.getWorld().getCurrentTickTime());
    }

    // Updates the urgency of all jobs and runs the behaviour tree of the most urgent one.
    @Override
    public void onTick(long timePassed) {
        // Ratio of this tick to the configured standard tick: 1.0 for a normal tick, 2.0 for one
        // twice as long.
        double timeDefault = (double) timePassed / (long) Settings.get("time_passed");

        Tile t = entity.getWorld().getTile(entity.getLocation().clone().add(0, 0, -1));
        // The penalty is read from the tile below the entity and treated as a percentage; with no
        // tile the divisor is 1. Example: speed 1 on penalty 200 gives 1 / 2 * 1.0 = 0.5, so a
        // step runs every second normal tick. On penalty 50 it gives 2 steps per tick.
        double progress = entity.getSpeed() / ((t == null ? 1 : t.getMovementPenalty() * 0.01)) * timeDefault;

        moveSpeed += progress;

        try {
            while (moveSpeed >= 1) {
                moveSpeed--;

                // Every job's urgency is changed by its own calculator on every step, including
                // jobs that are not running, before the choice is made.
                getJobs().forEach(j -> j.modUrgency(j.getUrgencyCalculator().calculate()));

                Job newJob = getMostUrgentJob();

                if (newJob != null) {
                    // Switching jobs restarts the new tree from its root, so it does not resume a
                    // half-finished run from an earlier turn.
                    if (curJob == null || !curJob.equals(newJob)) {
                        newJob.getNodeTree().reset();
                    }
                }

                curJob = newJob;

                if (curJob == null) {
                    // The step is used up even when there is no job to run.
                    continue;
                }

                final Node tree = curJob.getNodeTree();
                // Tick the Job's behaviour tree.
                final NodeStatus status = tree.behave((EntityContext) getContext());

                // Only a final status ends the run: the done action gets the status and the tree
                // is reset.
                if (status == NodeStatus.FAILURE || status == NodeStatus.SUCCESS) {

                    // On Job Done callback
                    curJob.done(status);

                    // Reset the tree for a possible next tick.
                    tree.reset();
                }
            }
        } catch (Exception ex) {
            // An exception ends the loop for this tick; any whole steps left in moveSpeed run on
            // the next tick.
            ex.printStackTrace();
        }
    }

    public List<Item> getVicinity() {
        // Centres the search one level below the entity, the same level onTick reads the movement
        // penalty from.
        return getVicinity(entity.getLocation().clone().add(0, 0, -1));
    }

    /**
     * Shared result list, cleared at the start of every getVicinity call. A caller that keeps the
     * returned list sees its contents replaced by the next call.
     */
    List<Item> vicinityItemsFound = new ArrayList<>();

    public List<Item> getVicinity(Location location) {
        vicinityItemsFound.clear();

        // Neighbours come first in Bearing order, then the centre tile.
        // UNKNOWN points at the same cell as SOUTH_EAST, so it is left out.
        Arrays.stream(Location.Bearing.values()).filter(b -> b != Location.Bearing.UNKNOWN).forEachOrdered((bearing) -> {
            Location l = location.bearing(bearing);
            Tile neighbourTile = l.getWorld().getTile(l);

            if (neighbourTile != null) {
                if (neighbourTile.hasItemsLayingOn()) {
                    vicinityItemsFound.addAll(neighbourTile.getItemsLayingOn());
                }
            }
        });

        Tile tile = location.getWorld().getTile(location);

        if (tile != null) {

            if (tile.hasItemsLayingOn()) {
                vicinityItemsFound.addAll(tile.getItemsLayingOn());
            }
        }

        return vicinityItemsFound;
    }

    public boolean hasSeen(Tile tile) {
        return tile.seenBy(entity);
    }

    public boolean canSee(IParticle other) {
        return canSee(other.getLocation());
    }

    public boolean canSee(WorldObject other) {
        if (other == null)
            return false;

        // The entity always sees itself, and its profiles are left untouched in that case.
        if (other instanceof Entity) {
            if (other.equals(entity))
                return true;
        }

        boolean can = canSee(other.getLocation());

        // Seeing an entity records its species name and description in its profile, creating the
        // profile if needed. getNameFrom reads the type back from here.
        if (can) {
            if (other instanceof Entity) {
                Entity e = (Entity) other;

                Profile p = getProfileFrom(e);
                p.getInformation().put("type", e.getSpeciesName());
                p.getInformation().put("description", e.getDescriptionFormatted());
            }
        }

        return can;
    }

    public boolean canSee(Location location) {
        if (location == null)
            return false;

        // Checked before the integer conversion, so an entity always sees its own location.
        if (location.equals(entity.getLocation()))
            return true;

        return canSee((int) location.getX(), (int) location.getY(), (int) location.getZ());
    }

    public boolean isColliding() {
        Location l = entity.getLocation();
        World w = l.getWorld();

        // True when any neighbouring point has a tile on the entity's own level; walkTo then uses
        // Path instead of a straight line.
        return Arrays.stream(PathFinder.neighbours(l.toPoint())).anyMatch(p -> w.getTile(p.x, p.y, (int) l.getZ()) != null);
    }

    public boolean canHear(Entity other, int soundRadius) {
        return canHear(other.getLocation(), soundRadius);
    }

    public boolean canHear(Location location, int soundRadius) {
        return canHear((int) location.getX(), (int) location.getY(), soundRadius);
    }

    public boolean canHear(int x, int y, int soundRadius) {
        // A loudness of exactly zero still counts as heard. A soundRadius of 0 is never heard,
        // because the ratio becomes infinite or NaN and the comparison fails.
        return loudness(x, y, soundRadius) >= 0;
    }

    /**
     * soundRadius * 4 is passed to Path; no points means -1. Otherwise the result is 1 - points /
     * radius. Radius 10 with a 10-point path gives 0.0 (heard); a 5-point path gives 0.5 (heard
     * louder); a 15-point path gives -0.5 (not heard).
     */
    public double loudness(int x, int y, int soundRadius) {
        // Uses Path class to determine if there are any walls in the way.
        Path p = new Path(entity, new Location(x, y, 1, entity.getWorld()), soundRadius * 4);

        // The target passed to Path is always placed on level 1, whatever level the caller means.
        if (p.getPoints() == null) {
            return -1.0; // Deaf
        } else {
            return 1.0 - ((double) p.getPoints().size() / (double) soundRadius);
        }
    }

    public boolean canSee(int x, int y) {
        // Defaults the target level to 1.
        return canSee(x, y, 1);
    }

    // Field of view check along a line of sight from the entity to the target tile.
    public boolean canSee(int x, int y, int z) {
        // Positions are truncated to ints, so the checks compare whole cells.
        int ex = (int) entity.getX();
        int ey = (int) entity.getY();
        int ez = (int) entity.getZ();

        // Is your own tile.
        if (x == ex && y == ey && z == ez) {
            return true;
        }

        // Is within visible distance for this species.
        if (!(Math.abs(x - ex) > entity.getRadius() || Math.abs(y - ey) > entity.getRadius())) {
            // Can't see this tile if the height is greater than both Z levels (i.e. 2 or
            // more).
            // Because the tile block below it is solid, the eye can't penetrate this far.
            if (z - ez <= 1) {
                // Reached only when both axis distances are at most getRadius and the target is at
                // most one level above. Because see starts true, a line with no points before the
                // target counts as visible.
                boolean see = true;
                double day = entity.getWorld().getDaylight(Time.DAY);
                // Along this line, walls are checked on the entity's own level and light on the
                // level below the target, point by point.
                List<Point2i> line = new Line2D(ex, ey, x, y).getPoints();

                for (Point2i p : line) {
                    // Stop when at target.
                    if (p.x == x && p.y == y) {
                        // The target cell itself is never tested for walls or light.
                        break;
                    }

                    // Check if no wall is in the way of your sight.
                    Tile tileWall = entity.getLocation().getWorld().getTile(p.x, p.y, ez);

                    if (tileWall != null) {
                        // If there's a wall, we can't have your sight; abort.
                        if (tileWall.isOpaque()) {
                            // One opaque tile anywhere before the target blocks sight at once.
                            return false;
                        }
                    }

                    // Check if you can see this tile.
                    Tile tileFloor = entity.getLocation().getWorld().getTile(p.x, p.y, z - 1);

                    if (tileFloor != null) {
                        if (tileFloor.getLight() > 0.0) {
                            see = true;
                            // A lit floor makes this point visible and skips the distance test. It
                            // also sets see back to true after an earlier dark point failed, so a
                            // lit point late on the line outweighs darkness before it.
                            continue;
                        }
                    }

                    // Nearness falls off linearly with distance from the entity, scaled by the
                    // screen's distance modifier and by 20 / radius, so a wider radius fades more
                    // slowly. The result is clamped to 0..1.
                    double dist = Math.max(0.0, Math.min(1.0, 1.0 -
                            (Math.hypot(p.x - ex, p.y - ey) *
                                    ((GameScreen.getDistMod() * (20f / entity.getRadius()))))));

                    // Because of this 0.1 floor and the test below, a point whose raw nearness is
                    // 0.1 or less is always dark.
                    dist = Math.max(dist, 0.1);

                    // Daylight reduces the visibility by at most 0.5.
                    double highestDist = dist - Math.min(0.5, Math.max(0, (day - 0.5) * 1.5));

                    // Example: nearness 0.7 with daylight 0.8 loses min(0.5, 0.45) = 0.45, leaving
                    // 0.25, so the point is seen. With daylight 0.9 it loses 0.5 and leaves 0.2,
                    // still seen. Nearness 0.5 at daylight 0.9 leaves 0.0 and is not seen.
                    // Daylight at or below 0.5 costs nothing.
                    if (highestDist <= 0.1) {
                        see = false;
                    }
                }

                return see;
            }
        }

        // Reached when the target is out of range or two or more levels above the entity.
        return false;
    }

    public Entity getEntity() {
        return entity;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public List<Point2i> getCurPath() {
        return curPath;
    }

    public Location getTargetLoc() {
        return targetLoc;
    }

    public void setTargetLoc(Location targetLoc) {
        this.targetLoc = targetLoc;
    }

    public void setCurPath(List<Point2i> curPath) {
        this.curPath = curPath;
    }

    public WorldObject getTarget() {
        return target;
    }

    public void setTarget(WorldObject target) {
        this.target = target;
    }

    public void walkTo(Location location) {
        // Straight-line stepping needs both a clear view and no tile next to the entity on its
        // level.
        boolean see = canSee(location);
        boolean col = isColliding();

        // Use Line when can see location and not colliding.
        // When:
        // 1) no obstacle in the way.
        // 2) not close to something.

        if (see && !col) {
            Line2D l = new Line2D((int) entity.getX(), (int) entity.getY(), (int) location.getX(),
                    (int) location.getY());

            if (l.getPoints().size() > 1) {
                // Index 1 is used as the next cell, so a line of only one point gives no move.
                Point2i point = l.getPoints().get(1);
                setCurPath(l.getPoints());

                // Only the sign of each offset is kept, so the entity moves at most one cell per
                // axis: from (5,5) toward (7,4) this gives move(1, -1).
                int xx = Math.round(Math.signum(point.x - (int) entity.getX()));
                int yy = Math.round(Math.signum(point.y - (int) entity.getY()));

                entity.move(xx, yy);
            }
        }
        // Otherwise use Path.
        else {
            Path p = new Path(entity, location);

            if (p.getPoints() != null && p.getPoints().size() > 0) {
                // Here index 0 is used as the next cell. With no route, or an empty one, the
                // entity stays where it is.
                Point2i point = p.getPoints().get(0);
                setCurPath(p.getPoints());

                int xx = Math.round(Math.signum(point.x - (int) entity.getX()));
                int yy = Math.round(Math.signum(point.y - (int) entity.getY()));

                entity.move(xx, yy);
            }
        }
    }

    public long getSeeMemory() {
        return seeMemory;
    }

    public void setSeeMemory(long seeMemory) {
        this.seeMemory = seeMemory;
    }

    public float getHungerLevel() {
        return hungerLevel;
    }

    public void setHungerLevel(float hungerLevel) {
        this.hungerLevel = hungerLevel;
    }

    public long getLastMeal() {
        return lastMeal;
    }

    public void setLastMeal(long lastMeal) {
        this.lastMeal = lastMeal;
    }

    public void say(String phrase) {
        entity.say(phrase);
    }

    public void processMessage(Entity from, EntityMessage message) {
        if (message == null) {
            return;
        }

        EntityMessage response = null;

        // Greetings and farewells are answered in kind, and an observation request is answered
        // with a greeting. Any other type, such as AGREE, leaves the response null, and that null
        // is still passed to talk.
        if (message.getType().equals(MessageType.GREETING)) {
            response = EntityMessage.generateMessage(MessageType.GREETING, entity, from);
        } else if (message.getType().equals(MessageType.FAREWELL)) {
            response = EntityMessage.generateMessage(MessageType.FAREWELL, entity, from);
        } else if (message.getType().equals(MessageType.REQUEST_OBSERVATIONS)) {
            // No observations are shared; reply with a greeting.
            response = EntityMessage.generateMessage(MessageType.GREETING, entity, from);
        }

        // Pre-tick to force update.
        entity.getWorld().onTick();

        entity.talk(from, response);
    }

    public List<MessageType> getMessages() {
        return messageTypes;
    }

    public List<Observation> getObservations() {
        return observations;
    }

    public void updateRelations() {
        for (Map.Entry<Integer, Profile> entry : profiles.entrySet()) {
            Profile p = entry.getValue();

            // Relationships are rebuilt from zero on every call, so repeated calls do not count
            // the same observations twice.
            p.setRelationship(0.0);

            for (Observation observation : observations) {
                // E.g. A hit B. Only what the profiled entity did counts towards its profile.
                if (observation == null || observation.getFrom() != entry.getKey()) {
                    continue;
                }
                updateProfile(p, observation);
            }
        }
    }

    private void updateProfile(Profile profile, Observation observation) {
        Interact.Type type = observation.getType();

        // Only acts aimed at this entity change the profile, and only ATTACK has an effect: each
        // attack on it calls hate(0.5) once.
        if (entity.equals(observation.getTarget())) {
            switch (type) {
                case ATTACK:
                    profile.hate(0.5);
                    break;
                default:
                    break;
            }
        }
    }

    public AIEntity addJob(Node nodeTree, String description) {
        return addJob(new Job(nodeTree, description));
    }

    public AIEntity addJob(Node nodeTree, String description, float urgency, Job.DoneAction doneAction,
                           Job.UrgencyCalc urgencyCalc) {
        // The same done action serves for both success and failure.
        return addJob(new Job(nodeTree, description, urgency, doneAction, doneAction, urgencyCalc));
    }

    public AIEntity addJob(Node nodeTree, String description, float urgency, Job.DoneAction doneActionSuccess,
                           Job.DoneAction doneActionFail, Job.UrgencyCalc urgencyCalc) {
        return addJob(new Job(nodeTree, description, urgency, doneActionSuccess, doneActionFail, urgencyCalc));
    }

    public AIEntity addJob(Job... job) {
        // Jobs go into a set, so a job equal to one already held is not added twice. Returns this
        // so calls can be chained.
        getJobs().addAll(Arrays.asList(job));
        return this;
    }


    public String getNameFrom(WorldObject object) {
        return getNameFrom(object, false);
    }

    public String getNameFrom(WorldObject object, boolean the) {
        if (object == null) {
            return "nothing";
        }

        // Animals, humans, zombies etc.
        if (object instanceof Entity) {
            if (object instanceof EntityPlayer) {
                return "you";
            }

            Entity e = (Entity) object;
            // The species name is there only once canSee(WorldObject) has seen this entity.
            // Otherwise this lookup creates an empty profile and the result is "a creature".
            String name = (String) getProfileFrom(e).getInformation().get("type");

            if (name != null) {
                // With the=true a dead entity reads, for example, as "the dead deer"; without it,
                // Tools.article picks the article.
                if (e.isDead()) {
                    name = "dead " + name;
                }

                return the ? "the " + name : Tools.article(name);
            } else {
                return (the ? "the" : "a") + " creature";
            }
        }

        // Fruits, gold, burgers, beds etc.
        if (object instanceof Item) {
            Item i = (Item) object;
            String name = i.getName();

            // Items at condition 0 or below get the prefix, as in "the ruined apple".
            if (i.getCondition() <= 0.0) {
                name = "ruined " + name;
            }

            return the ? "the " + name : Tools.article(name);
        }

        // Cliffs, tree, wall etc.
        if (object instanceof Tile) {
            Tile t = (Tile) object;
            return (the ? "the " : "a ") + t.getName();
        }

        return "something";
    }

    public Map<Integer, Profile> getProfiles() {
        return profiles;
    }

    public Profile getProfileFrom(Entity other) {
        // Profiles are created on demand and stored, so each lookup for a new entity adds an entry
        // to profiles.
        Profile p = profiles.get(other.getInstanceId());

        if (p == null) {
            profiles.put(other.getInstanceId(), p = new Profile());
        }

        return p;
    }

    public Item getItemWanted() {
        return itemWanted;
    }

    public void setItemWanted(Item itemWanted) {
        this.itemWanted = itemWanted;
    }
}
