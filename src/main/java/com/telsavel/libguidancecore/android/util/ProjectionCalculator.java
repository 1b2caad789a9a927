/*
 * Projects a user location onto one itinerary segment and measures how far the user is from it.
 * projectLocationOnSegment drives the flow. First, calculateProjection converts the segment and
 * the location to Mercator, finds where the perpendicular foot falls, and records BEFORE, BETWEEN
 * or AFTER on the segment itself. Then computeDistance reads that stored position to pick the
 * point it measures to. calculateSegmentFromPoint builds the indexed segment list from consecutive
 * itinerary points.
 */
package com.telsavel.libguidancecore.android.util;

import android.location.Location;

import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.libguidancecore.android.domain.MapMatchingReport.ProjectionPosition;
import com.telsavel.libguidancecore.android.domain.Segment;
import com.telsavel.libguidancecore.android.domain.SegmentProjection;

import java.util.ArrayList;
import java.util.List;

public final class ProjectionCalculator {

	/**
	 * Relies on the position stored on the segment by an earlier calculateProjection call; if it
	 * matches none of the three values, the result stays Double.MAX_VALUE. projectedLocation is
	 * only used in the BETWEEN case.
	 */
	public static double computeDistance(Location userLocation, Segment item, Location projectedLocation) {
		double distanceToSegment=Double.MAX_VALUE;
		if(item.getProjectionPosition()==ProjectionPosition.AFTER) {
			distanceToSegment = calculateDistance(userLocation, item.getEndLocation());
		}
		if(item.getProjectionPosition()==ProjectionPosition.BETWEEN) {
			distanceToSegment = calculateDistance(userLocation, projectedLocation);
		}
		if(item.getProjectionPosition()==ProjectionPosition.BEFORE) {
			distanceToSegment = calculateDistance(userLocation, item.getStartLocation());
		}
		return distanceToSegment;
	}

	/**
	 * Straight-line distance in metres, as returned by Location.distanceTo.
	 */
	public static double calculateDistance(Location startLocation, Location endLocation) {

		final double distanceToSegment;

		distanceToSegment = startLocation.distanceTo(endLocation);

		return distanceToSegment;
	}

	public static SegmentProjection projectLocationOnSegment(final Location userLocation, final Segment item) {
		SegmentProjection projection = new SegmentProjection();
		projection.setSegment(item);
		projection.setLocation(userLocation);
		// Must run before computeDistance, because it sets the projection position that
		// computeDistance branches on.
		Location projectedLocation = calculateProjection(userLocation, item);
		double distanceFromCurrentSegment = computeDistance(userLocation, item, projectedLocation);
		projection.setDistanceToSegment(distanceFromCurrentSegment);
		projection.setProjectedLocation(projectedLocation);
		// Distance from the segment start to the projected point: zero for BEFORE, since the start
		// itself is returned, and the full segment length for AFTER.
		projection.setProjectedDistanceInSegment(projectedLocation.distanceTo(item.getStartLocation()));
		return projection;
	}
	

	public static Location calculateProjection(Location location, Segment segment) {
		Location projectedOnSegment=new Location(SettingConstant.LOCATION_FOR_COMPUTATION);
		if(segment.isPoint()) {
			// A zero-length segment gives no usable ratio, since the denominator below would be
			// zero, so the ratio 1.5 forces AFTER and the start location is returned.
			segment.setProjectionPosition(calculateProjectionPositionFromRatio(1.5));
			projectedOnSegment=segment.getStartLocation();
		}
		else {
			double lx;
			double ly;
			double df1;
			double df2;
			double ratio;

			// The projection works on Mercator coordinates so that linear interpolation along the
			// segment holds; the latitude and longitude fields carry the projected coordinates.
			Segment actualSegment = LocationUtils.convertSegmentToMercator(segment);
			Location actualUserLocation = LocationUtils.convertLocationToMercator(location);

			lx=  actualSegment.getEndLocation().getLatitude() - actualSegment.getStartLocation().getLatitude();
			ly=  actualSegment.getEndLocation().getLongitude() - actualSegment.getStartLocation().getLongitude();

			df1  = actualUserLocation.getLatitude() -  actualSegment.getStartLocation().getLatitude();
			df2  = actualUserLocation.getLongitude() -  actualSegment.getStartLocation().getLongitude();

			// Position of the orthogonal projection along the segment (0 = start, 1 = end), in Mercator coordinates
			ratio  = ( df1 * lx + df2 * ly ) / ( lx*lx + ly*ly );

			// Example: start (0,0), end (10,0) and user (5,3) give lx=10, ly=0, df1=5, df2=3 and
			// ratio=50/100=0.5, so BETWEEN; a user at (-2,1) gives -0.2, so BEFORE.
			ProjectionPosition projectionPosition = calculateProjectionPositionFromRatio(ratio);
			// Side effect: the caller's segment keeps this position, which computeDistance reads
			// later.
			segment.setProjectionPosition(projectionPosition);

			if(ProjectionPosition.AFTER.equals(projectionPosition)) {
				projectedOnSegment = segment.getEndLocation();
			} else if (ProjectionPosition.BEFORE.equals(projectionPosition)) {
				projectedOnSegment = segment.getStartLocation();
			} else {
				
				// Interpolates in Mercator; with ratio 0.5 from the example the result is (5,0),
				// which is converted back to geographic degrees below.
				double latitude = (1 - ratio) * actualSegment.getStartLocation().getLatitude() + ratio* actualSegment.getEndLocation().getLatitude();
				double longitude = (1 - ratio) * actualSegment.getStartLocation().getLongitude() + ratio* actualSegment.getEndLocation().getLongitude();
				
				projectedOnSegment.setLatitude(latitude);
				projectedOnSegment.setLongitude(longitude);
				projectedOnSegment=LocationUtils.convertMercatorToLocation(projectedOnSegment);
			}
		}

		return projectedOnSegment;
	}

	public static ProjectionPosition calculateProjectionPositionFromRatio(double ratio) {
		ProjectionPosition projectionPosition;
		// Ratios 0 and 1 count as BETWEEN; anything else not below 0, including NaN (which fails
		// both comparisons), falls to AFTER.
		if (ratio< 0) { 
			projectionPosition = ProjectionPosition.BEFORE;
		} else if (ratio>=0 && ratio<=1) {
			projectionPosition = ProjectionPosition.BETWEEN;
		} else {
			projectionPosition = ProjectionPosition.AFTER;
		}
		return projectionPosition;
	}

	public static List<Segment> calculateSegmentFromPoint(List<APIItineraryPoint> pointItinerary) {
		List<Segment> segmentItinerary = new ArrayList<Segment>();

		if (pointItinerary != null) {
			// n points yield n-1 segments, each running from point i to point i+1; a null list or
			// one with fewer than two points gives an empty list.
			for (int i = 0; i < pointItinerary.size() - 1; i++) {
				final Segment segment = new Segment(pointItinerary.get(i), pointItinerary.get(i + 1));
				// The distance from start comes from the segment's first point, and the index
				// matches the segment's position in the returned list.
				segment.setDistanceFromStart(pointItinerary.get(i).getDistAtCoord());
				segment.setIndex(i);
				segmentItinerary.add(segment);
			}
		}

		return segmentItinerary;
	}
}
