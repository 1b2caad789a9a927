/*
 * Sets up a straight five-point itinerary as the current guidance route and binds the location and
 * community services as Robolectric instances so the guidance service can connect. The test then
 * feeds synthetic fixes to mapmatchOnLocation and checks the guidance state of each snapshot.
 * State carries over between fixes within a test, so the order of the fix calls matters.
 */
package com.garvetor.android.guidancecore;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;

import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.guidancecore.domain.ItiGuidanceSnapshot;
import com.garvetor.android.guidancecore.domain.StateGuidanceEnum;
import com.garvetor.android.guidancecore.domain.manoeuvre.APIGuidanceInstruction;
import com.garvetor.android.guidancecore.service.GuidanceService;
import com.garvetor.android.mapmatching.domain.instruction.InformationInstruction;
import com.garvetor.android.michelinlocation.service.MichelinLocationService;
import com.garvetor.community.service.CommunityAndroidService;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.Manoeuvre;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The guidance state each matched fix gives the snapshot. */
@RunWith(RobolectricTestRunner.class)
public class GuidanceStateTest {

    private static final double LATITUDE = 48.85;

    private GuidanceService service;

    /** A straight road eastwards, 5 points 0.005 degree apart (about 1.5 km in all). */
    @Before
    public void bindOnStraightRoad() {
        Application app = RuntimeEnvironment.getApplication();
        GuidanceItinerary itinerary = new GuidanceItinerary();
        List<APIItineraryPoint> points = new ArrayList<APIItineraryPoint>();
        for (int i = 0; i < 5; i++) {
            // Longitudes run from 2.330 to 2.350 in steps of 0.005, all on latitude 48.85.
            APIItineraryPoint point = new APIItineraryPoint(LATITUDE, 2.33 + 0.005 * i, 3);
            // 0.005 degree of longitude at 48.85° is 0.005 × 111 320 m × cos 48.85°, about 366 m,
            // so the cumulative distances are 0, 366, …, 1464 m.
            point.setDistAtCoord(i * 366.0);
            points.add(point);
        }
        itinerary.setItineraryPoints(points);
        itinerary.setTotalDistance(4 * 366.0);
        itinerary.setInstruction(new APIGuidanceInstruction(new ArrayList<Manoeuvre>(), new ArrayList<InformationInstruction>()));
        GuidanceItinerary.setActualGuidanceItinerary(app, itinerary);
        MichelinLocationService locationService = Robolectric.buildService(MichelinLocationService.class).create().get();
        // Robolectric hands this binder to any bindService call with this intent, so the guidance
        // service binds to the location service instance built here.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MichelinLocationService.class),
                new ComponentName(app, MichelinLocationService.class), locationService.onBind(null));
        CommunityAndroidService communityService = Robolectric.buildService(CommunityAndroidService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CommunityAndroidService.class),
                new ComponentName(app, CommunityAndroidService.class), communityService.onBind(null));
        service = Robolectric.buildService(GuidanceService.class).create().get();
        // onBind is called directly; the returned binder is not needed, because the test calls the
        // service's methods itself.
        service.onBind(new Intent(app, GuidanceService.class));
    }

    /**
     * Builds a fix at speed 15 with accuracy 5 and the given bearing, map-matches it
     * synchronously, and returns the resulting state.
     */
    private StateGuidanceEnum fix(double latitude, double longitude, float bearing) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setBearing(bearing);
        location.setSpeed(15);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        ItiGuidanceSnapshot snapshot = service.mapmatchOnLocation(location);
        return snapshot.getGuidanceState().getStateGuidanceEnum();
    }

    @Test
    public void onTheRoadStartsThenThreeFixesOffItLeaveTheRoad() {
        // 2.333 lies on the road, and bearing 90 heads east, the road's direction.
        assertEquals(StateGuidanceEnum.STARTED, fix(LATITUDE, 2.333, 90));
        assertEquals(StateGuidanceEnum.STARTED, fix(LATITUDE, 2.336, 90));
        // 0.004 degree of latitude is about 445 m north of the road (0.004 × 111 200 m); the first
        // two such fixes still report STARTED, and the third gives OUT_OF_ROAD.
        assertEquals(StateGuidanceEnum.STARTED, fix(LATITUDE + 0.004, 2.337, 90));
        assertEquals(StateGuidanceEnum.STARTED, fix(LATITUDE + 0.004, 2.338, 90));
        assertEquals(StateGuidanceEnum.OUT_OF_ROAD, fix(LATITUDE + 0.004, 2.339, 90));
    }

    @Test
    public void wrongWayKeepsStartingUntil150mFromTheFirstFix() {
        // Bearing 270 points west, against the road; the step from 2.345 to 2.344 is about 73 m,
        // so the state stays STARTING.
        assertEquals(StateGuidanceEnum.STARTING, fix(LATITUDE, 2.345, 270));
        assertEquals(StateGuidanceEnum.STARTING, fix(LATITUDE, 2.344, 270));
        // 2.342 is 0.003 degree, about 220 m, from the first fix, which is past 150 m, so the
        // state becomes OUT_OF_ROAD.
        assertEquals(StateGuidanceEnum.OUT_OF_ROAD, fix(LATITUDE, 2.342, 270));
    }
}
