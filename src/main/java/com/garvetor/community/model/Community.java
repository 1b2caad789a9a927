/*
 * Immutable pair built by CommunityService.readCommunity from one server answer. Periodic location
 * sends deliver it to the community observer, and report and feedback answers wrap it.
 */
package com.garvetor.community.model;

/**
 * One answer of the community server: the status around the user and the events near.
 */
public class Community {

    private final CommunityStatus communityStatus;
    private final CommunityEvents communityEvents;

    public Community(CommunityStatus communityStatus, CommunityEvents communityEvents) {
        this.communityStatus = communityStatus;
        this.communityEvents = communityEvents;
    }

    public CommunityStatus getCommunityStatus() {
        return communityStatus;
    }

    public CommunityEvents getCommunityEvents() {
        return communityEvents;
    }
}
