/*
 * Projects a location onto a route segment and measures how far it lies from it. Segments are
 * built from consecutive itinerary points. calculateProjection converts the segment and location
 * to Mercator and computes where the perpendicular foot falls along the segment. It records
 * BEFORE, BETWEEN or AFTER on the Segment itself and returns the clamped point converted back to
 * latitude and longitude. computeDistance then reads that stored position, so it must run after
 * calculateProjection on the same segment, as projectLocationOnSegment does when it fills a
 * SegmentProjection.
 */
package com.garvetor.android.mapmatching.calculator;

import android.location.Location;

import com.garvetor.android.mapmatching.domain.MapMatchingReport.ProjectionPosition;
import com.garvetor.android.mapmatching.domain.Segment;
import com.garvetor.android.mapmatching.domain.SegmentProjection;
import com.garvetor.android.mapmatching.utils.LocationUtils;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Has method that help to calculate the distance to the segment. The Projection. The {@link com.garvetor.android.mapmatching.domain.MapMatchingReport.ProjectionPosition}.
 * The {@link Segment} from a list of ItineraryPoint.
 */
public final class ProjectionCalculator {

    /**
     * Compute the distance to the {@link Segment}.
     *
     * @param userLocation            Location projected
     * @param segment                 Nearest segment
     * @param projectedLocationOnLine Projection of the location on the segment line
     *
     * @return Distance of the projection coordinate to the {@link Segment}
     */
    public static double computeDistance(Location userLocation, Segment segment,
            Location projectedLocationOnLine) {
        // Stays at Double.MAX_VALUE when the segment has no projection position set, so an
        // unprojected segment never looks nearest.
        double distanceToSegment = Double.MAX_VALUE;
        // For AFTER and BEFORE the nearest point is an endpoint; only BETWEEN measures to the
        // perpendicular foot.
        if (segment.getProjectionPosition() == ProjectionPosition.AFTER) {
            distanceToSegment = calculateDistance(userLocation, segment.getEndLocation());
        }
        if (segment.getProjectionPosition() == ProjectionPosition.BETWEEN) {
            distanceToSegment = calculateDistance(userLocation, projectedLocationOnLine);
        }
        if (segment.getProjectionPosition() == ProjectionPosition.BEFORE) {
            distanceToSegment = calculateDistance(userLocation, segment.getStartLocation());
        }
        return distanceToSegment;
    }

    /**
     * Calculate the distance between two {@link Location}.
     */
    public static double calculateDistance(Location locationA, Location locationB) {
        // Location.distanceTo returns metres along the ellipsoid, not Mercator units.
        return locationA.distanceTo(locationB);
    }

    /**
     * Compute the distance between a Location and a Segment. Return the projectionCoordinate and the
     * position of the projection.
     */
    public static SegmentProjection projectLocationOnSegment(Location location, Segment segment) {
        SegmentProjection segmentProjection = new SegmentProjection();
        segmentProjection.setSegment(segment);
        segmentProjection.setLocation(location);

        // Must run before computeDistance, because it stores the projection position on the
        // segment.
        Location projectedLocation = calculateProjection(location, segment);
        double distanceFromCurrentSegment = computeDistance(location, segment, projectedLocation);
        segmentProjection.setDistanceToSegment(distanceFromCurrentSegment);
        segmentProjection.setProjectedLocation(projectedLocation);
        // Distance from the segment start to the projected point. It is zero for BEFORE, the full
        // segment length for AFTER and a partial length for BETWEEN.
        segmentProjection.setProjectedDistanceInSegment(
                projectedLocation.distanceTo(segment.getStartLocation()));

        return segmentProjection;
    }

    /**
     * Calculate Projection on the segment.
     *
     * @param location Current user location
     *
     * @return The projection point in (RealLatitude, RealLongitude)
     */
    public static Location calculateProjection(Location location, Segment segment) {
        Location resultMercator = new Location("com.garvetor.android.android.corelocation_for_computation");
        // A zero-length segment has no direction to project on. Ratio 1.5 labels it AFTER, and its
        // start location is returned as the projection.
        if (segment.isPoint()) {
            segment.setProjectionPosition(calculateProjectionPositionFromRatio(1.5));
            return segment.getStartLocation();
        }
        Segment segmentMercator = LocationUtils.convertSegmentToMercator(segment);
        Location locationMercator = LocationUtils.convertLocationToMercator(location);

        // Mercator x and y are carried in the latitude and longitude fields of the converted
        // Location objects; lx and ly form the segment's direction vector.
        double lx = segmentMercator.getEndLocation().getLatitude() - segmentMercator.getStartLocation().getLatitude();
        double ly = segmentMercator.getEndLocation().getLongitude() - segmentMercator.getStartLocation().getLongitude();

        double dif1 = locationMercator.getLatitude() - segmentMercator.getStartLocation().getLatitude();
        double dif2 = locationMercator.getLongitude() - segmentMercator.getStartLocation().getLongitude();

        // The dot product of start-to-location with the direction, divided by the squared length,
        // gives the foot's fraction along the segment. For example, start (0,0), end (10,0) and
        // location (5,3) give 50/100 = 0.5.
        final double ratio = (dif1 * lx + dif2 * ly) / (lx * lx + ly * ly);

        ProjectionPosition projectionPosition = calculateProjectionPositionFromRatio(ratio);
        segment.setProjectionPosition(projectionPosition);
        Location projectionEndValue;
        if (ProjectionPosition.AFTER.equals(projectionPosition)) {
            projectionEndValue = segment.getEndLocation();

        } else if (ProjectionPosition.BEFORE.equals(projectionPosition)) {
            projectionEndValue = segment.getStartLocation();

        } else {
            // Linear interpolation at ratio in Mercator space. With the example ratio of 0.5 the
            // foot is (5,0), which is then converted back to latitude and longitude.
            final double projLatitude =
                    (1 - ratio) * segmentMercator.getStartLocation().getLatitude() + ratio
                            * segmentMercator.getEndLocation().getLatitude();

            final double projLongitude = (1 - ratio) * segmentMercator.getStartLocation().getLongitude() + ratio
                    * segmentMercator.getEndLocation().getLongitude();

            resultMercator.setLatitude(projLatitude);
            resultMercator.setLongitude(projLongitude);
            projectionEndValue = LocationUtils.convertMercatorToLocation(resultMercator);
        }

        return projectionEndValue;
    }

    /**
     * Ratios of exactly 0 and 1 count as BETWEEN; a NaN ratio fails both comparisons and becomes
     * AFTER.
     */
    public static ProjectionPosition calculateProjectionPositionFromRatio(double ratio) {
        return ratio < 0 ?
                ProjectionPosition.BEFORE :
                ratio >= 0 && ratio <= 1 ? ProjectionPosition.BETWEEN : ProjectionPosition.AFTER;
    }

    /**
     * n itinerary points give n-1 segments, indexed 0 to n-2, each carrying its start point's
     * distance along the route. For example, 4 points give segments 0, 1 and 2. A null list or
     * fewer than two points gives an empty list.
     */
    public static List<Segment> calculateSegmentFromPoint(List<APIItineraryPoint> poiList) {
        List<Segment> segments = new ArrayList<Segment>();
        if (poiList != null && poiList.size() >= 2) {
            for (int i = 0; i < poiList.size() - 1; i++) {
                Segment segment = new Segment(poiList.get(i), poiList.get(i + 1));
                segment.setDistanceFromStart(poiList.get(i).getDistAtCoord());
                segment.setIndex(i);
                segments.add(segment);
            }
        }
        return segments;
    }
}
