/*
 * Pass-through optimisation that keeps no state: it returns the segment list unchanged, ignores
 * reports and clear, and never asks for a retry because the full list was already searched.
 */
package com.garvetor.android.mapmatching.strategy;

import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.Segment;

import java.util.List;

public class AllSegmentsOptimizer implements SegmentOptimisationStrategy {


  @Override
  public void updateWithMapMatchingReport(MapMatchingReport mapMatchingReport) {

  }

  @Override
  public void clear() {

  }

  @Override
  public List<Segment> optimisedSubsetFromSegments(List<Segment> itinerarySegments) {
    return itinerarySegments;
  }


  @Override
  public boolean shouldRetryOnFail() {
    return false;
  }
}
