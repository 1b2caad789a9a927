/*
 * Immutable carrier of one location for DEBUG_GpsLocationListener; the Location is kept as passed.
 */
package com.garvetor.community.events;

import android.location.Location;

/**
 * A location the community layer received.
 */
public class GpsEvent {

    private final Location location;

    public GpsEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }
}
