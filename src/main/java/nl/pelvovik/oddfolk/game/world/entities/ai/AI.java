/*
 * Base for creature minds: keeps a set of jobs, a behaviour-tree context and the job currently
 * being run, and picks the job with the highest urgency.
 */
package nl.pelvovik.oddfolk.game.world.entities.ai;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

import nl.pelvovik.oddfolk.game.world.Tickable;

import uk.co.selvavo.behaviourtree.Context;

public abstract class AI implements Serializable, Tickable {
    private Context context;
    private Set<Job> jobs;
    protected Job curJob = null;
    protected boolean ticking;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Set<Job> getJobs() {
        // The set is created on first use, so callers never get null.
        return jobs == null ? jobs = new HashSet<>() : jobs;
    }

    /**
     * Keeps returning the cached job; a new one is chosen only while none is set.
     */
    public Job getJob() {
        if (this.curJob == null) {
            if (!getJobs().isEmpty()) {
                this.curJob = getMostUrgentJob();
            }
        }
        return this.curJob;
    }

    protected Job getMostUrgentJob() {
        if (getJobs().isEmpty()) {
            return null;
        }

        // The strict comparison keeps the first of several equally urgent jobs in set iteration
        // order. A job must exceed -101 to be chosen.
        float maxUrgency = -101;

        Job selected = null;

        // Select a Job that has the highest urgency.
        for (Job j : getJobs()) {
            if (j.getUrgency() > maxUrgency) {
                selected = j;
                maxUrgency = j.getUrgency();
            }
        }

        return selected;
    }

    @Override
    public boolean isTicking() {
        return this.ticking;
    }

    @Override
    public void setTicking(boolean ticking) {
        this.ticking = ticking;
    }
}
