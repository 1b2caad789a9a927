package com.garvetor.android.guidancecore.listener;

import android.location.Location;

import com.garvetor.android.guidancecore.domain.ErrorCode;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;

/**
 * Same guidance pair as ItiGuidanceFinishListener, but the itinerary stage reports a summary, and
 * a separate callback delivers each processed accurate location together with an ErrorCode in one
 * call.
 */
public interface TravelListener {

	/**
	 * Call when itineraries guidance informations have been received: manoeuvre
	 * informations and information informations for an itinerary
	 * 
	 * @param guidanceItinerary
	 *            the GuidanceItinerary object
	 */
	public void onGuidanceFinish(GuidanceItinerary guidanceItinerary);

	/**
	 * Call when something goes wrong during call of itineraries guidance
	 * informations
	 * 
	 * @param error
	 *            the general information about the error
	 */
	public void onGuidanceError(ErrorCode error);

	/**
	 * Call when itineraries summary informations have been received
	 *
	 * @param guidanceItinerary
	 *            the GuidanceItinerary object
	 */
	public void onItinerarySummaryFinish(GuidanceItinerary guidanceItinerary);
	
	/**
	 * Call when something goes wrong during call of itineraries summary
	 * informations
	 * 
	 * @param error
	 *            the general information about the error
	 */
	public void onItineraryError(ErrorCode error);
	
	/**
	 * Call when a new accurate location has been processed 
	 */
	public void onAccurateLocationProcessFinish(ErrorCode errorCode, Location accurateLocation);
}
