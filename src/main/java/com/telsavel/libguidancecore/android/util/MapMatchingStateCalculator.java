package com.telsavel.libguidancecore.android.util;

import android.location.Location;

import com.garvetor.android.michelinlocation.listener.LocationValidator;
import com.telsavel.libguidancecore.android.domain.MapMatchingState;

public final class MapMatchingStateCalculator {

    public static final double DISTANCE_REFERENCE_FOR_USABLE_PRECISION = 45;
    public static final float LIMIT_OF_USABLE_PRECISION = 51;

    /**
     * preconditions: the location provided is enabled
     * 
     * postconditions: the state indicates if the location is accurate (in the road network) or not, it can return UNCERTAIN if the location precision is too wide
     * to locate the user on the road
     */
    public static MapMatchingState calculateMapMatchingState(final double distanceFromSegment, final Location location) {

        MapMatchingState state;

        // Accuracy is checked first, so an inaccurate fix is UNCERTAIN whatever its distance to
        // the segment.
        if (LocationValidator.isLocationAccurate(location)) {
            // Strictly less than 45 m: 44.9 is IN and 45 is OUT.
            if (distanceFromSegment < DISTANCE_REFERENCE_FOR_USABLE_PRECISION) {
                state = MapMatchingState.IN;
            } else {
                state = MapMatchingState.OUT;
            }
        } else {
            state = MapMatchingState.UNCERTAIN;
        }

        return state;
    }
}
