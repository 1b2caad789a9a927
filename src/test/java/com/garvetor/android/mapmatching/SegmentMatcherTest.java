/*
 * Builds a matcher on a short northbound route and checks how three fixes are classified, by their
 * distance to the route's segments and by their accuracy.
 */
package com.garvetor.android.mapmatching;

import android.location.Location;

import com.garvetor.android.mapmatching.calculator.ProjectionCalculator;
import com.garvetor.android.mapmatching.domain.MapMatchingReport;
import com.garvetor.android.mapmatching.domain.MapMatchingState;
import com.garvetor.android.mapmatching.strategy.SegmentMatcher;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SegmentMatcherTest {

    /** A road going north, in two segments of about 556 m. */
    private static SegmentMatcher matcherOnRoute() {
        List<APIItineraryPoint> points = new ArrayList<APIItineraryPoint>();
        for (int i = 0; i < 3; i++) {
            // 0.005 degree of latitude is about 556 m, giving cumulative distances of 0, 556 and
            // 1112 m.
            APIItineraryPoint point = new APIItineraryPoint(48.850 + i * 0.005, 2.350, 0);
            point.setDistAtCoord(i * 556.0);
            points.add(point);
        }
        // Segments are derived from consecutive points, then wrapped into the matcher under test.
        return SegmentMatcher.capMapMatcherWithSegments(ProjectionCalculator.calculateSegmentFromPoint(points));
    }

    private static Location fix(double latitude, double longitude, float accuracy) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void fixesAreMatchedInOutOrUncertain() {
        SegmentMatcher matcher = matcherOnRoute();

        // 15 m beside the road, half way along the first segment.
        MapMatchingReport in = matcher.buildMapMatchingReportForLocation(fix(48.8525, 2.3502, 10));
        assertEquals(MapMatchingState.IN, in.getState());
        // The tolerance is 5 m around the 278 m projection.
        assertEquals(278, in.getDistanceTraveled(), 5);

        // 130 m off the second segment.
        MapMatchingReport out = matcher.buildMapMatchingReportForLocation(fix(48.8575, 2.3518, 10));
        assertEquals(MapMatchingState.OUT, out.getState());

        // On the road, but too vague to tell.
        MapMatchingReport uncertain = matcher.buildMapMatchingReportForLocation(fix(48.8575, 2.350, 60));
        assertEquals(MapMatchingState.UNCERTAIN, uncertain.getState());
    }
}
