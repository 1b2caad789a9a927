/*
 * Immutable carrier given to CommunityBorderListener.onClientInExcludedArea; the location is held
 * as passed, not copied.
 */
package com.garvetor.community.events;

import android.location.Location;

/**
 * The user is in an area the community does not serve, at this location.
 */
public class ExcludedAreaEvent {

    private final Location location;

    public ExcludedAreaEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
