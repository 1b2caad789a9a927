package com.telsavel.libguidancecore.android.listener;

import com.telsavel.libguidancecore.android.domain.ErrorCode;
import com.telsavel.libguidancecore.android.domain.GuidanceItinerary;

/**
 * Interface of a different process to listen after launch travel
 * 
 *
 */
public interface TravelListener {

    /**
     * Method is called when the process for accurate first location is finish
     * 
     * @param errorCode
     *            The error code or invalid code
     */
    public void onAccurateLocationProcessFinish(ErrorCode errorCode);

    /**
     * Method called when itineray summary request throws an exception
     * 
     * @param errorCode
     *            The error code
     */
    public void onItineraryError(ErrorCode errorCode);

    /**
     * Method called when guidance request throws an exception
     * 
     * @param errorCode
     *            The error code
     */
    public void onGuidanceError(ErrorCode errorCode);

    /**
     * Method called when request of itinerary summary is finished
     * 
     * @param itinerary
     *            The itinerary summary
     */
    public void onItinerarySummaryFinish(GuidanceItinerary itinerary);

    /**
     * Method called when guidance request is finished
     * 
     * @param itinerary
     *            The itinerary summary with guidance informations
     */
    public void onGuidanceFinish(GuidanceItinerary itinerary);

}
