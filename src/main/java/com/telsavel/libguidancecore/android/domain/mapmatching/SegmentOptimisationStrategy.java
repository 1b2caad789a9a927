package com.telsavel.libguidancecore.android.domain.mapmatching;

import com.telsavel.libguidancecore.android.domain.MapMatchingReport;
import com.telsavel.libguidancecore.android.domain.Segment;

import java.util.List;

/**
 * MapMatcher asks for a subset before matching, feeds back every report, and calls clear() after
 * an OUT match.
 */
public interface SegmentOptimisationStrategy {

	public void updateWithMapMatchingReport(final MapMatchingReport mmReport);

	public void clear();
	
	public List<Segment> optimisedSubsetFromSegments(final List<Segment> segments);
	
	/**
	 * Failing to map match in optimised segment should we retry on full list of segments.
	 * 
	 * @return whether the strategy will retry on the whole segment when failing mapmatching when optimized.
	 */
	public boolean shouldRetryOnFail();
	
}
