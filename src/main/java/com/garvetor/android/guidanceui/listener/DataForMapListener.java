/*
 * Receives the itinerary and current location that a map display needs.
 */
package com.garvetor.android.guidanceui.listener;

import android.location.Location;

import com.garvetor.android.guidancecore.domain.GuidanceItinerary;

public interface DataForMapListener {
    void setItinerary(GuidanceItinerary itinerary);

    public void setCurrentLocation(Location location);
}
