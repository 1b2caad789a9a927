package com.garvetor.android.guidanceui.map.domain;

import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.android.libvmapiclient.business.APILocation;

/**
 * Step annotation to display on Itinerary map
 * Contains information about the step type : start / enroute step / end / place
 * And some other information
 */
public class StepMapAnnotation implements MapAnnotation {

    /**
     * Identifier passed to TraficEventAnnotationView for Poi annotations in
     * ItineraryMapAnnotationProvider.
     */
    public static final String TYPE_POI_ANNOTATION = "_PoiMapAnnotation";
    public static final String TYPE = "_StepMapAnnotation";

    /**
     * start step itinerary
     */
    public static final int STEP_TYPE_START = 0;

    /**
     * one enroute step annotation
     */
    public static final int STEP_TYPE_STEP = 1;

    /**
     * end step itinerary
     */
    public static final int STEP_TYPE_END = 2;

    /**
     * custom place annotation
     */
    public static final int STEP_TYPE_PLACE = 3;

    private APILocation location;

    /**
     * Copied from the itinerary point at construction, so later changes to that point do not move
     * the annotation.
     */
    private final GeoPoint point;

    /**
     * Expected to be one of the STEP_TYPE_* constants. The constructor does not check the value.
     */
    private final int stepType;

    public StepMapAnnotation(APIItineraryPoint aPoint, int type){
        point = new GeoPoint(aPoint.getLatitude(), aPoint.getLongitude());
        stepType = type;

    }

    public int getStepType() {
        return stepType;
    }

    @Override
    public GeoPoint getCoordinates() {
        return point;
    }

    @Override
    public String getTitle() {
        // Title and subtitle come from location's formatted city and address.
        return location != null ? location.getFormattedCity() : null;
    }

    @Override
    public String getSubtitle() {
        return location != null ? location.getFormattedAddress() : null;
    }

    @Override
    public String getDescriptionText() {
        return null;
    }
}
