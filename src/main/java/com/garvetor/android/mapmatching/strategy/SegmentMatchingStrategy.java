/*
 * Contract for choosing the best projection of a location onto one of the given segments; the
 * implementations shown return null when nothing can be matched.
 */
package com.garvetor.android.mapmatching.strategy;

import android.location.Location;

import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.domain.SegmentProjection;

import java.util.List;

public interface SegmentMatchingStrategy {

  SegmentProjection mapMatchPointInSegments(Location location, List<Segment> itinerarySegments);
}
