/*
 * Projects the location onto each segment and keeps the projection that
 * SegmentProjection.compareTo ranks lowest. Unlike the cap strategy it has no null or empty guard:
 * an empty list returns null, and a null list throws NullPointerException.
 */
package com.garvetor.android.mapmatching.strategy;

import android.location.Location;

import com.garvetor.android.mapmatching.calculator.ProjectionCalculator;
import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.domain.SegmentProjection;

import java.util.List;

/**
 * <p/>
 * Description : Takes the first projection closest to userlocation
 * <p/>
 */
public class ClosestSegmentMatchingStrategy implements SegmentMatchingStrategy {

  @Override
  public SegmentProjection mapMatchPointInSegments(Location userLocation, List<Segment> segmentList ) {

    SegmentProjection selectedProjection = null;

    for (int i = 0; i < segmentList.size(); i++) {

      Segment currentSegment = segmentList.get(i);

      SegmentProjection segmentProjection = ProjectionCalculator.projectLocationOnSegment(userLocation, currentSegment);
      // On the first pass selectedProjection is still null, so that first comparison is made
      // against null.
      if (segmentProjection.compareTo(selectedProjection) < 0) {
        selectedProjection = segmentProjection;
      }
    }
    return selectedProjection;
  }
}
