package com.telsavel.android.libguidanceui.listener;

import android.location.Location;

import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;

/**
 * Designates classes interested in being notified about important guidance related events, like itinerary showing up on
 * the map and user crossing a specific location.
 * 
 */
public interface DataForMapListener {

	/**
	 * Called to notify the MapFrame about the Itinerary associated with the guidance activity. Use this information to
	 * display the itinerary, with start, finish and steps points highlighted.
	 * 
	 * @param itinerary
	 *            The itinerary put in the guidance.
	 */
	public void setItinerary(final GuidanceItinerary itinerary);

	/**
	 * Called to notify the MapFrame about the current location
	 */
	public void setCurrentLocation(Location location);
}
