package com.garvetor.android.guidancecore.listener;

import com.garvetor.android.guidancecore.domain.ErrorCode;
import com.garvetor.android.guidancecore.domain.GuidanceItinerary;

/**
 * Two request stages, itinerary and guidance, each reported by its own pair: a success method
 * given the GuidanceItinerary and an error method given an ErrorCode.
 */
public interface ItiGuidanceFinishListener {

	/**
	 * Call when itineraries guidance informations have been received: manoeuvre
	 * informations and information informations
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
	 * Call when itineraries informations have been received
	 *
	 * @param guidanceItinerary
	 *            the GuidanceItinerary object
	 */
	public void onItineraryFinish(GuidanceItinerary guidanceItinerary);

	/**
	 * Call when something goes wrong during call of itineraries
	 * informations
	 * 
	 * @param error
	 *            the general information about the error
	 */
	public void onItineraryError(ErrorCode error);
}
