package com.telsavel.libguidancecore.android.domain.mapmatching;

import android.location.Location;

import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.MapMatchingState;
import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.domain.SegmentProjection;
import com.garvetor.android.mapmatching.strategy.DistanceBasedSegmentOptimisationStrategy;
import com.garvetor.android.mapmatching.strategy.SegmentOptimisationStrategy;

import java.util.List;

/**
 * Map match GPS point to a list of geographic segments.
 */
public class MapMatcher {

	/**
	 * Whole list of {@link Segment}
	 */
	private final List<Segment> segments;
	
	private final SegmentOptimisationStrategy optimizer;
	private final MapMatchingStrategy mapMatchingStrategy;
	
	/**
	 * Instance the {@link MapMatcher}
	 * 
	 * @param itiSegments
	 *            {@link GuidanceItinerary} {@link List<Segment>}
	 */
	public static MapMatcher closestMapMatcherWithSegments(final List<Segment> itiSegments) {
		// Both factories use the distance-based optimiser. They differ only in how one projection
		// is picked among the candidates.
		SegmentOptimisationStrategy optimizer = new DistanceBasedSegmentOptimisationStrategy();
		MapMatchingStrategy mapMatchingStrategy = new ClosestSegmentMapMatchingStrategy();
		return new MapMatcher(itiSegments, optimizer, mapMatchingStrategy);
	}
	
	/**
	 * Instance the {@link MapMatcher}
	 * 
	 * @param itiSegments
	 *            {@link GuidanceItinerary} {@link List<Segment>}
	 */
	public static MapMatcher capMapMatcherWithSegments(final List<Segment> itiSegments) {
		SegmentOptimisationStrategy optimizer = new DistanceBasedSegmentOptimisationStrategy();
		MapMatchingStrategy mapMatchingStrategy = new CapAndDistanceMapMatchingStrategy();
		return new MapMatcher(itiSegments, optimizer, mapMatchingStrategy);
	}
	
	private MapMatcher(final List<Segment> itiSegments, final SegmentOptimisationStrategy optimizer, final MapMatchingStrategy mmStrategy) {
		this.segments = itiSegments;
		this.optimizer = optimizer;
		this.mapMatchingStrategy = mmStrategy;
	}
	
	/**
	 * Build a {@link MapMatchingReport} from a new GPS {@link Location}
	 * 
	 * @param location
	 *            new {@link Location} to build
	 * @return The {@link MapMatchingReport} of the new {@link Location}
	 */
	public MapMatchingReport buildMapMatchingReportForLocation(final Location location) {
		// Get appropriate list of segments
		List<Segment> segmentsSubset = optimizer.optimisedSubsetFromSegments(segments);
		// Project point
		SegmentProjection projection = mapMatchingStrategy.mapMatchPointInSegments(location, segmentsSubset);
		// Build a map matching report
		MapMatchingReport mapMatchingReport = new MapMatchingReport(projection);
		
		// An OUT match on the reduced subset triggers a second attempt, because the subset may
		// have left out the right segment.
		if(mapMatchingReport.getState() == MapMatchingState.OUT) {
			// State is dropped before the retry. The update below then stores whichever report is
			// returned, an OUT one included.
			optimizer.clear();
			if(optimizer.shouldRetryOnFail()) {
				// The retry runs on the full list, not the subset.
				projection = mapMatchingStrategy.mapMatchPointInSegments(location, segments);
				mapMatchingReport = new MapMatchingReport(projection);
			}
		}
		// Push it to the optimizer
		optimizer.updateWithMapMatchingReport(mapMatchingReport);
		return mapMatchingReport;
	}
}
