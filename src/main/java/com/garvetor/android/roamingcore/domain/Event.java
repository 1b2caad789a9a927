/*
 * Holds an event type and, when the two-argument constructor is used, the location of the event;
 * otherwise the location stays null.
 */
package com.garvetor.android.roamingcore.domain;

import android.location.Location;

public class Event {

    private EventType type;
    private Location location;

    public Event(EventType type) {
        this.type = type;
    }

    public Event(Location location, EventType eventType) {
        this.location = location;
        this.type = eventType;
    }

    public EventType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }
}
