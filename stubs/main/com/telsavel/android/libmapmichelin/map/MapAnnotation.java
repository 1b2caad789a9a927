package com.telsavel.android.libmapmichelin.map;

import com.telsavel.android.libmapmichelin.GeoPoint;

/**
 * Stand-in for the map renderer library (README, "Stand-ins"): something shown on the map at a
 * point, with the texts of its callout.
 */
public interface MapAnnotation {

    GeoPoint getCoordinates();

    String getTitle();

    String getSubtitle();

    String getDescriptionText();
}
