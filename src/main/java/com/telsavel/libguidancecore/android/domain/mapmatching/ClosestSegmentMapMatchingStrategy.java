package com.telsavel.libguidancecore.android.domain.mapmatching;

import android.location.Location;

import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.domain.SegmentProjection;
import com.garvetor.android.mapmatching.calculator.ProjectionCalculator;

import java.util.List;

/**
 * Picks the projection that SegmentProjection.compareTo ranks lowest. An empty list returns null,
 * and a null list throws.
 */
public class ClosestSegmentMapMatchingStrategy implements MapMatchingStrategy {

	/**
	 * {@inheritDoc}
	 */
	public SegmentProjection mapMatchPointInSegments(final Location location, final List<Segment> segments) {

		SegmentProjection closestSegmentProjection = null;

		// Loop inside segments, looking for the one with minimal distance
		for (int i = 0; i < segments.size(); i++) {
			// Get current segment
			Segment iSegmentI = segments.get(i);
			// Project on current segment
			SegmentProjection projection = ProjectionCalculator.projectLocationOnSegment(location, iSegmentI);
			// If points distance is shorter than minimal value,
			if (projection.compareTo(closestSegmentProjection) < 0) {
				// Current becomes the new minimum
				closestSegmentProjection = projection;
			}
		}

		return closestSegmentProjection;

	}
}
