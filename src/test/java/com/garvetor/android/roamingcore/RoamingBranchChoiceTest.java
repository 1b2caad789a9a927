/*
 * Builds a small roaming tree as JSON in memory, hands it to a RoamingService and checks which
 * branch single GPS fixes are matched to. The @Before step registers binders for the location and
 * community services, so that binds the roaming service makes under Robolectric receive them, and
 * then passes the parsed response in through the bind intent. branch() writes one branch's JSON
 * with its points and curvilinear distances encoded by RoamingTreeHandler. branchOf() turns a
 * position and bearing into a fix and returns the id of the matched branch. Within a test, fixes
 * go to the same service in order, so each match can depend on the ones before it.
 */
package com.garvetor.android.roamingcore;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;

import com.garvetor.android.michelinlocation.service.MichelinLocationService;
import com.garvetor.android.roamingcore.domain.RoamingResponse;
import com.garvetor.android.roamingcore.domain.RoamingSnapshot;
import com.garvetor.android.roamingcore.service.RoamingService;
import com.garvetor.community.service.CommunityAndroidService;
import com.telsavel.stubserver.RoamingTreeHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The branch the roaming service matches a fix to, in a tree from the server: a main branch
 * eastwards to a fork F (48.85, 2.35), then the main road on eastwards (branch 1) and a side road
 * to the north-east (branch 2, bearing about 33 degrees).
 */
@RunWith(RobolectricTestRunner.class)
public class RoamingBranchChoiceTest {

    /**
     * Built again before every test, so a test never starts with another test's earlier matches.
     */
    private RoamingService service;

    @Before
    public void bindOnFork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each binder comes from a freshly created service instance's onBind(null), and is
        // returned for any bind to an Intent naming that class.
        bindable(app, MichelinLocationService.class, Robolectric.buildService(MichelinLocationService.class).create().get().onBind(null));
        bindable(app, CommunityAndroidService.class, Robolectric.buildService(CommunityAndroidService.class).create().get().onBind(null));
        // The JSON uses single quotes, which org.json accepts. The lengths follow from the points:
        // 0.01 degrees of longitude at latitude 48.85 is about 1113 × cos(48.85°) ≈ 733 m. Branch
        // 2 climbs 0.01 degrees north (≈1113 m) and goes 733 m east, so it is √(1113² + 733²) ≈
        // 1332 m long, on a bearing of atan(733/1113) ≈ 33°. The children text ends in "],"
        // because branch() inserts it just before 'encodedTrace'.
        String tree = "{'tree': {'checkPointEltList': [], 'branch': "
                + branch(0, 0, 0, 0, 733, new double[][] {{48.85, 2.34}, {48.85, 2.35}},
                "'contChildIndex': 0, 'childrenList': ["
                        + branch(1, 0, 0, 733, 733, new double[][] {{48.85, 2.35}, {48.85, 2.36}}, "") + ", "
                        + branch(2, 0, 1, 733, 1332, new double[][] {{48.85, 2.35}, {48.86, 2.36}}, "") + "],")
                + "}}";
        RoamingResponse response = new RoamingResponse(new JSONObject(tree));
        // Pushed to Long.MAX_VALUE, later than any clock reading the test can see.
        response.setExpirationTime(Long.MAX_VALUE);
        service = Robolectric.buildService(RoamingService.class).create().get();
        // onBind is called directly, and the tree reaches the service only through this extra
        // under this key.
        service.onBind(new Intent(app, RoamingService.class).putExtra("com.garvetor.android.android.core.key_roaming_data", response));
    }

    private static void bindable(Application app, Class<?> serviceClass, android.os.IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, serviceClass),
                new ComponentName(app, serviceClass), binder);
    }

    /**
     * `more` is inserted verbatim and must end with a comma when it is not empty. The trace is
     * encoded with a factor of 1e5, which keeps five decimals of a degree. The curvilinear pairs
     * (distance, point index) are encoded with a factor of 1. For branch 2 they are (733, 0) and
     * (2065, 1). JSONObject.quote escapes the encoded text so it stays one JSON string.
     */
    private static String branch(int id, int fatherId, int level, int distFromStart, int length, double[][] points, String more) {
        return "{'id': " + id + ", 'fatherID': " + fatherId + ", 'level': " + level + ", 'distFromStart': " + distFromStart
                + ", 'length': " + length + ", 'checkPointIndexes': [], " + more
                + " 'encodedTrace': " + JSONObject.quote(RoamingTreeHandler.encode(Arrays.asList(points), 1e5))
                + ", 'encodedAbsCurv': " + JSONObject.quote(RoamingTreeHandler.encode(Arrays.asList(
                new double[][] {{distFromStart, 0}, {distFromStart + length, points.length - 1}}), 1)) + "}";
    }

    /**
     * A fix moving at 15 m/s, accurate to 5 m and stamped with the current time. The result is
     * read from the snapshot's branch.
     */
    private int branchOf(double latitude, double longitude, float bearing) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setBearing(bearing);
        location.setSpeed(15);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        RoamingSnapshot snapshot = service.mapmatchOnLocation(location);
        return snapshot.getBranch().getId();
    }

    @Test
    public void takingTheSideRoadAfterTheForkChoosesItsBranch() {
        // Halfway along branch 0, heading east, then 0.003 degrees past the fork on the main road.
        assertEquals(0, branchOf(48.85, 2.345, 90));
        assertEquals(1, branchOf(48.85, 2.353, 90));
        // A quarter of the way up branch 2 (0.0025 of its 0.01 degrees in each axis), heading
        // along its 33 degrees.
        assertEquals(2, branchOf(48.8525, 2.3525, 33));
    }

    /**
     * 0.00054 degrees of latitude is 0.00054 × 111320 ≈ 60 m. The second fix is 0.000226 degrees
     * north and east: about 25 m north and 17 m east, which is √(25² + 17²) ≈ 30 m up the side
     * road.
     */
    @Test
    public void aPoorMatchBeforeTheForkDoesNotHoldTheOldBranchAgainstAClearNewOne() {
        // 60 m north of the main branch: matched to it, but with a poor score.
        assertEquals(0, branchOf(48.85054, 2.348, 90));
        // 30 m along the side road: the old branch scores worse than this side road by far.
        assertEquals(2, branchOf(48.850226, 2.350226, 33));
    }
}
