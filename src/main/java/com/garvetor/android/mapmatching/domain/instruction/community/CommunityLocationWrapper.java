package com.garvetor.android.mapmatching.domain.instruction.community;

import android.location.Location;

import com.garvetor.community.model.Community;

/**
 * This class wraps a Community and the corresponding location that was used to compute its vicinity
 */
public class CommunityLocationWrapper {
    private Community community;
    private Location location;
    private String username;

    /**
     * Keeps the three values exactly as passed. None is checked for null.
     */
    public CommunityLocationWrapper(Community community, Location location, String username){
        this.community = community;
        this.location = location;
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public Community getCommunity() {
        return community;
    }

    public Location getLocation() {
        return location;
    }
}
