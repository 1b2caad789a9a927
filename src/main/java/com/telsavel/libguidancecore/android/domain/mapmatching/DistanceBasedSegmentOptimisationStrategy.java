package com.telsavel.libguidancecore.android.domain.mapmatching;

import com.telsavel.libguidancecore.android.domain.MapMatchingReport;
import com.telsavel.libguidancecore.android.domain.Segment;
import com.telsavel.libguidancecore.android.util.SettingConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps segments from the last matched one onward whose distance from start is under the last
 * travelled distance plus 2000.
 */
public class DistanceBasedSegmentOptimisationStrategy implements SegmentOptimisationStrategy {
	
	private Segment previousSegment; 
	private double previousDistanceTraveled;
	
	public void updateWithMapMatchingReport(final MapMatchingReport mmReport) {
		previousSegment = mmReport.getProjection().getSegment();
		previousDistanceTraveled = mmReport.getDistanceTraveled();
	}

	public void clear() {
		// -1 is only a marker. With previousSegment null the whole list is used, so this value is
		// not read for filtering.
		previousDistanceTraveled = -1;
		previousSegment = null;
	}
	
	public List<Segment> optimisedSubsetFromSegments(final List<Segment> segments) {
		// Create an array list containing list elements
		List<Segment> result = new ArrayList<Segment>();
		// If there is a previous projection
		if (previousSegment != null) {
			// Starting from its index
			for (int i = previousSegment.getIndex(); i < segments.size(); i++) {
				// The user did not travel 2 km further yet,
				if (segments.get(i).getDistanceFromStart() < previousDistanceTraveled + SettingConstant.WINDOWS_LENGTH_FOR_MATMACHING) {
					// Keep this element
					result.add(segments.get(i));
				}
			}
			// May be empty if no segment falls in the window.
			return result;	
		} else {
			// Else if there is no previous projection, use all elements
			return segments;
		}
	}
	
	public boolean shouldRetryOnFail() {
		return true;
	}
	
    public double getPreviousDistanceTraveled() {
        return previousDistanceTraveled;
    }

    public Segment getPreviousSegment() {
        return previousSegment;
    }

}
