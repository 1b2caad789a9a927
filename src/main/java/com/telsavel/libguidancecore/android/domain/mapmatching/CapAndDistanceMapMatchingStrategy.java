/*
 * Picks, among candidate segments, the projection of a GPS fix with the lowest score. The score is
 * the distance to the segment, plus the course difference between GPS bearing and segment bearing
 * when the speed is judged reliable for bearing. It returns null when nothing is scored.
 */
package com.telsavel.libguidancecore.android.domain.mapmatching;

import android.location.Location;

import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.domain.SegmentProjection;
import com.garvetor.android.mapmatching.utils.LocationUtils;
import com.garvetor.android.mapmatching.calculator.ProjectionCalculator;

import java.util.List;

public class CapAndDistanceMapMatchingStrategy implements MapMatchingStrategy {

	/**
	 * {@inheritDoc}
	 */
	public SegmentProjection mapMatchPointInSegments(final Location userLocation, final List<Segment> segments) {
		// Reset closest projection
		SegmentProjection closestProjection = null;
		double score = Double.MAX_VALUE;
		// A null or empty list, or a null location, skips the loop and returns null.
		if (segments != null && !segments.isEmpty() && userLocation != null) {
			for (Segment it : segments) {

				// Project location on segment
				SegmentProjection tempProjection = ProjectionCalculator.projectLocationOnSegment(userLocation, it);

				double distanceScore = tempProjection.getDistanceToSegment();

				boolean trustSpeedForBearing = LocationUtils.isTrustSpeedForBearing(userLocation.getSpeed());
				double bearingGPS = userLocation.getBearing();
				// For example, a segment 5 away but 30 off course scores 35, so it loses to one 20
				// away on course, which scores 20.
				if(trustSpeedForBearing) {
					// Penalize the difference between GPS bearing and segment bearing
					distanceScore += LocationUtils.courseDifference(bearingGPS, it.getBearing());
				}

				
				// Strict less-than keeps the earlier segment on a tie.
				if (distanceScore < score) {
					closestProjection = tempProjection;
					score = distanceScore;
				}

			}
		}

		return closestProjection;
	}

}
