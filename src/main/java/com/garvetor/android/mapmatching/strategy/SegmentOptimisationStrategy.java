/*
 * Narrows the segments searched for each fix. SegmentMatcher feeds it every final report, clears
 * it after an OUT match, and asks it whether to retry.
 */
package com.garvetor.android.mapmatching.strategy;

import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.Segment;

import java.util.List;

public interface SegmentOptimisationStrategy {

  void updateWithMapMatchingReport(MapMatchingReport mmReport);

  void clear();

  List<Segment> optimisedSubsetFromSegments(List<Segment> segments);

  boolean shouldRetryOnFail();
}
