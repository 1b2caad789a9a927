/*
 * A lazily created single instance holds the bus and the last accepted state. Trackers subscribe
 * once through addTracker. hit and the three state methods only post, and Otto calls each
 * tracker's @Subscribe handler for the posted type on the posting thread.
 */
package com.garvetor.analytics;

import com.garvetor.analytics.data.Hit;
import com.garvetor.analytics.data.LifeCycle;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * Hands hits and application life-cycle states to every registered tracker, through an Otto bus.
 * Hits may come from any thread. A state is passed on only when it may follow the previous one
 * (LifeCycle.isLegalPreviousState), e.g. no ACTIVITY_PAUSED without an ACTIVITY_RESUMED before it.
 */
public class AnalyticsEventBroadcast {

    private static AnalyticsEventBroadcast instance;

    private final Bus bus = new Bus(ThreadEnforcer.ANY);
    /**
     * Starts as APPLICATION_DEAD, so the first state accepted must be one that may follow it.
     */
    private LifeCycle state = LifeCycle.APPLICATION_DEAD;

    public static synchronized AnalyticsEventBroadcast getInstance() {
        if (instance == null) {
            instance = new AnalyticsEventBroadcast();
        }
        return instance;
    }

    public void addTracker(AnalyticsTracker tracker) {
        bus.register(tracker);
    }

    public void hit(Hit hit) {
        bus.post(hit);
    }

    public void applicationCreated() {
        moveTo(LifeCycle.APPLICATION_CREATED);
    }

    public void activityResumed() {
        moveTo(LifeCycle.ACTIVITY_RESUMED);
    }

    public void activityPaused() {
        moveTo(LifeCycle.ACTIVITY_PAUSED);
    }

    /**
     * Synchronized so that the check, the update and the post form one step; two threads cannot
     * both pass the check from the same state.
     */
    private synchronized void moveTo(LifeCycle next) {
        if (next.isLegalPreviousState(state)) {
            state = next;
            bus.post(next);
        }
    }
}
