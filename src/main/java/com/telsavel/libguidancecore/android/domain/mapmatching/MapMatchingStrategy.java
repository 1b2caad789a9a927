package com.telsavel.libguidancecore.android.domain.mapmatching;

import android.location.Location;

import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.domain.SegmentProjection;

import java.util.List;

/**
 * The shown implementations return null when there is nothing to pick from.
 */
public interface MapMatchingStrategy {

	/**
	 * Return the projection contained in the list of segments
	 * 
	 * @param location
	 *            Point to project
	 * @param segments
	 *            List of segment matching
	 * @return Projection representing the point on the matched segment
	 */
	SegmentProjection mapMatchPointInSegments(final Location location, final List<Segment> segments);
}
