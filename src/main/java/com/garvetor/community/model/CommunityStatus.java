/*
 * Immutable counts parsed from the "status" object of each server answer by
 * CommunityService.readCommunity. All values are kept as the server sent them, with no range
 * checks.
 */
package com.garvetor.community.model;

/**
 * The community around the user, as the server counts it at each location update.
 */
public class CommunityStatus {

    /** Seconds until the next location update is due. */
    private final int synchroInterval;
    /** Users near the sender. */
    private final int count;
    /** Users located anywhere within the last openersTime minutes. */
    private final int openers;
    /**
     * Length in minutes of the window that openers counts over.
     */
    private final int openersTime;
    /** Users near the sender driving the same way. */
    private final int followers;

    /**
     * Argument order matters: all five are ints, and readCommunity passes them in this order.
     */
    public CommunityStatus(int synchroInterval, int count, int openers, int openersTime, int followers) {
        this.synchroInterval = synchroInterval;
        this.count = count;
        this.openers = openers;
        this.openersTime = openersTime;
        this.followers = followers;
    }

    public int getSynchroInterval() {
        return synchroInterval;
    }

    public int getCount() {
        return count;
    }

    public int getOpeners() {
        return openers;
    }

    public int getOpenersTime() {
        return openersTime;
    }

    public int getFollowers() {
        return followers;
    }
}
