package com.telsavel.libguidancecore.android.listener;

import com.telsavel.libguidancecore.android.domain.ErrorCode;
import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;

/**
 * Interface to listener the itinerary and the guidance response
 * 
 *
 */
public interface ItiGuidanceFinishListener {
	
	/**
	 * Return the result of the itinerary request
	 * @param itinerary 
	 */
	public void onItineraryFinish(GuidanceItinerary itinerary);
	
	
	/**
	 * Return the error from the itinerary request
	 * @param code the error code of the itinerary request
	 */
	public void onItineraryError(ErrorCode code);
	
	
	/**
	 * Return the result of the guidance request
	 * @param itinerary
	 */
	public void onGuidanceFinish(GuidanceItinerary itinerary);
	
	
	/**Return the error from the guidance request
	 * @param code the error code of the guidance request
	 */
	public void onGuidanceError(ErrorCode code);
}
