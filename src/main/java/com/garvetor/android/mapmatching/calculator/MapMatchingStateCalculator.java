package com.garvetor.android.mapmatching.calculator;

import android.location.Location;

import com.garvetor.android.mapmatching.domain.MapMatchingState;

/**
 * Helper when you have an accuracy. It give an idea if we are in precision or out of precision.
 */
public final class MapMatchingStateCalculator {

    /**
     * Both limits are exclusive: an accuracy of exactly 51 or a distance of exactly 45 counts as
     * unusable.
     */
    public static final float LIMIT_MIN_OF_UNSABLE_PRECISION = 51.0f;
    public static final double LIMIT_MIN_OF_UNUSABLE_DISTANCE = 45;

    /**
     * Give a value to know if we are in precision with the given projection.
     *
     * @param distanceToNearestSegment Distance to the nearest segment
     * @param location                 Current user location
     *
     * @return State of MapMatching
     */
    public static MapMatchingState calculateMapMatchingState(double distanceToNearestSegment,
            Location location) {
        // Accuracy is checked first. A null location, or one at 51 or worse, is UNCERTAIN whatever
        // the distance; otherwise under 45 to the segment is IN, else OUT.
        return isLocationAccurate(location) ?
                isNearFromTheRoature(distanceToNearestSegment) ?
                        MapMatchingState.IN :
                        MapMatchingState.OUT :
                MapMatchingState.UNCERTAIN;
    }

    private static boolean isNearFromTheRoature(double fitToSegment) {
        return fitToSegment < LIMIT_MIN_OF_UNUSABLE_DISTANCE;
    }

    private static boolean isLocationAccurate(Location location) {
        return location != null && location.getAccuracy() < LIMIT_MIN_OF_UNSABLE_PRECISION;
    }
}
