/*
 * Keeps a forward window of segments from the last matched one. Each report records the matched
 * segment and the distance travelled; the next search then covers only segments from that index
 * onward that start within the window length ahead. After clear, the full list is used.
 */
package com.garvetor.android.mapmatching.strategy;

import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.utils.SettingConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * <p/>
 * Description : Restrict to segments between previous mapped match and 2km forward
 * <p/>
 */
public class DistanceBasedSegmentOptimisationStrategy implements SegmentOptimisationStrategy {

  /**
   * Distance travelled taken from the last report; set to -1 by clear.
   */
  private double previousDistanceTraveled;

  /**
   * Segment matched by the last report; while it is null, no filtering happens.
   */
  private Segment previousSegment;


  public DistanceBasedSegmentOptimisationStrategy() {
    // Nothing special required
  }

  @Override
  public void updateWithMapMatchingReport(MapMatchingReport mmReport) {
    // The report is assumed to carry a projection whose segment is the one just matched.
    previousSegment = mmReport.getProjection().getSegment();
    previousDistanceTraveled = mmReport.getDistanceTraveled();
  }

  @Override
  public void clear() {
    previousDistanceTraveled = -1;
    previousSegment = null;
  }

  @Override
  public List<Segment> optimisedSubsetFromSegments(List<Segment> itinerarySegments) {
    List<Segment> segmentsSubset = new ArrayList<>();
    if (previousSegment != null) {
      // The segment's index is used directly as the starting list position, so segments behind the
      // last match are skipped.
      for (int i = previousSegment.getIndex(); i < itinerarySegments.size(); i++) {
        // For example, if the window were 2000 and the previous distance 500, a segment starting
        // at 2400 is kept and one at 2600 is dropped.
        if (itinerarySegments.get(i).getDistanceFromStart() < previousDistanceTraveled + SettingConstant.WINDOWS_LENGTH_FOR_MATMACHING) {
          segmentsSubset.add(itinerarySegments.get(i));
        }
      }
      itinerarySegments = segmentsSubset;
    }
    return itinerarySegments;
  }

  @Override
  public boolean shouldRetryOnFail() {
    // Asks SegmentMatcher to search the full list again when the windowed search finds no match.
    return true;
  }


  public double getPreviousDistanceTraveled() {
    return previousDistanceTraveled;
  }

  public Segment getPreviousSegment() {
    return previousSegment;
  }

}
