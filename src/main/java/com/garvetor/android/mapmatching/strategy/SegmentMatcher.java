/*
 * Matches a location against a list of segments in two stages. An optimisation strategy narrows
 * the list, then a matching strategy projects the location onto what is left. If the result is
 * OUT, the optimiser is cleared and may trigger a second search on the full list. The final report
 * is always fed back to the optimiser to shape the next search.
 */
package com.garvetor.android.mapmatching.strategy;

import android.location.Location;

import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.MapMatchingState;
import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.domain.SegmentProjection;

import java.util.List;

/**
 * <p/>
 * Description : Matcher based on a list of segments
 * <p/>
 */
public class SegmentMatcher extends GraphMatcher<MapMatchingReport> {

  private final SegmentOptimisationStrategy optimizer;
  private final SegmentMatchingStrategy segmentMatchingStrategy;
  /**
   * Left null by the public constructor and by clear, so the single-argument build method throws
   * until segments are supplied.
   */
  private List<Segment> segments;


  public SegmentMatcher(SegmentOptimisationStrategy optimizer, SegmentMatchingStrategy segmentMatchingStrategy) {
    this.optimizer = optimizer;
    this.segmentMatchingStrategy = segmentMatchingStrategy;
  }

  /**
   * Package-private; used by the factory below to preload the segment list.
   */
  SegmentMatcher(List<Segment> itiSegments, SegmentOptimisationStrategy optimizer, SegmentMatchingStrategy segmentMatchingStrategy) {
    this.segments = itiSegments;
    this.optimizer = optimizer;
    this.segmentMatchingStrategy = segmentMatchingStrategy;
  }

  /**
   * Builds a matcher with the distance-window optimiser and the bearing-aware matcher at its
   * default coefficient.
   */
  public static SegmentMatcher capMapMatcherWithSegments (List<Segment> itiSegments){
    SegmentOptimisationStrategy optimizer = new DistanceBasedSegmentOptimisationStrategy();
    SegmentMatchingStrategy segmentMatchingStrategy = new CapAndDistanceSegmentMatchingStrategy();
    return new SegmentMatcher(itiSegments, optimizer, segmentMatchingStrategy);
  }


  /**
   * Resets the optimiser's window and forgets the segments.
   */
  public void clear() {
    optimizer.clear();
    segments = null;
  }

  @Override
  public MapMatchingReport buildMapMatchingReportForLocation(Location location) {
    return buildMapMatchingReportForLocation(location, segments);
  }

  public MapMatchingReport buildMapMatchingReportForLocation(Location location, List<Segment> segments) {

    // A null list is rejected, but an empty list passes through, and what happens then depends on
    // the strategies.
    if (segments == null) {
      throw new IllegalArgumentException("You should set list of segments before matching on list of segments");
    }

    List<Segment> segmentsSubset = optimizer.optimisedSubsetFromSegments(segments);

    SegmentProjection segmentProjection = segmentMatchingStrategy.mapMatchPointInSegments(location, segmentsSubset);
    MapMatchingReport mapMatchingReport = new MapMatchingReport(segmentProjection);
    // Clearing the optimiser on OUT drops the stale window, so later searches restart from the
    // whole itinerary.
    if (mapMatchingReport.getState() == MapMatchingState.OUT) {
      optimizer.clear();
      if (optimizer.shouldRetryOnFail()) {
        // The retry uses the unfiltered list passed in, not the subset.
        segmentProjection = segmentMatchingStrategy.mapMatchPointInSegments(location, segments);
        mapMatchingReport = new MapMatchingReport(segmentProjection);
      }
    }
    // Runs after any retry, so the optimiser is updated with the report that is actually returned.
    optimizer.updateWithMapMatchingReport(mapMatchingReport);
    return mapMatchingReport;
  }
}
