/*
 * Picks the segment whose projection scores lowest. The score is the distance to the segment plus,
 * when the speed makes the bearing trustworthy, the course difference divided by getCoefficient().
 * A null location, or a null or empty list, returns null.
 */
package com.garvetor.android.mapmatching.strategy;

import android.location.Location;

import com.garvetor.android.mapmatching.calculator.ProjectionCalculator;
import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.domain.SegmentProjection;
import com.garvetor.android.mapmatching.utils.LocationUtils;

import java.util.List;

/**
 * <p/>
 * Description : Matching strategy taking into account difference between segment bearing
 * and location bearing
 * <p/>
 */
public class CapAndDistanceSegmentMatchingStrategy implements SegmentMatchingStrategy {

  @Override
  public SegmentProjection mapMatchPointInSegments(Location userLocation, List<Segment> segmentList) {
    SegmentProjection closestProjection = null;

    if (segmentList != null && !segmentList.isEmpty() && userLocation != null) {
      double closestProjectionDistance = Double.MAX_VALUE;
      for (Segment segment : segmentList) {
        // Projects the location onto every segment in turn, so each segment is scored.
        SegmentProjection currentProjection = ProjectionCalculator.projectLocationOnSegment(userLocation, segment);
        double modifiedDistance =  currentProjection.getDistanceToSegment();

        // The speed check is the same for every segment, so the bearing penalty is applied to all
        // of them or to none.
        boolean isCourseReliable = LocationUtils.isTrustSpeedForBearing(userLocation.getSpeed());
        if (isCourseReliable) {
          int coeff = getCoefficient();
          // A coefficient of 0 skips the bearing term. Otherwise, for example, a distance of 10
          // with a course difference of 30 scores 40 at the default coefficient of 1, and 25 at
          // the roaming subclass's coefficient of 2.
          if (coeff!=0 ){
            modifiedDistance += LocationUtils.courseDifference(userLocation.getBearing(), segment.getBearing()) / coeff;
          }
        }
        // The strict comparison keeps the earlier segment when two scores are equal.
        if (modifiedDistance < closestProjectionDistance) {
          closestProjectionDistance = modifiedDistance;
          closestProjection = currentProjection;
        }
      }
    }
    return closestProjection;
  }

  /**
   * Divisor for the bearing penalty; subclasses override it, and a larger value weakens the
   * bearing's influence.
   */
  public int getCoefficient() {
    return 1; // default value
  }
}
