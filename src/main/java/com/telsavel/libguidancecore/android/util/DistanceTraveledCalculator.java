/*
 * Computes the distance traveled as the offset within the segment plus the projection distance,
 * never letting it drop below the previous value.
 */
package com.telsavel.libguidancecore.android.util;

public class DistanceTraveledCalculator {

    public static double calculatedDistanceTraveled(final double distInSegment, final double projectionDist, final double oldDistanceTraveled) {
	double currentDistanceTraveled = distInSegment + projectionDist;

	// distance traveled must be always increasing
	if (currentDistanceTraveled < oldDistanceTraveled) {
	    // Example: 100 + 15 = 115 with an old value of 120 returns 120.
	    currentDistanceTraveled = oldDistanceTraveled;
	}

	return currentDistanceTraveled;
    }
}
