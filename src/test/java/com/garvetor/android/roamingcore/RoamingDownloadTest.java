/*
 * Asks the server started by ReplacementServer.start() for the roaming tree around a fix, through
 * DownloadService. The answer, or an error, arrives as an event on the BusProvider bus and is
 * caught by the onEvent methods. request() polls until one of the two fields is set. The first
 * test then binds a RoamingService to the received response and reads road name, speed limit and
 * coming events from a matched snapshot. The second test checks the error code for a fix far from
 * roads. Setup registers the service binders and this instance on the bus, and teardown undoes
 * both.
 */
package com.garvetor.android.roamingcore;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import com.garvetor.android.mapmatching.domain.instruction.StepType;
import com.garvetor.android.mapmatching.domain.instruction.TrafficEventInstruction;
import com.garvetor.android.mapmatching.domain.instruction.manoeuvre.RoadNameInstruction;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.michelinlocation.service.MichelinLocationService;
import com.garvetor.android.roamingcore.domain.RoamingRequestError;
import com.garvetor.android.roamingcore.domain.RoamingResponse;
import com.garvetor.android.roamingcore.domain.RoamingSnapshot;
import com.garvetor.android.roamingcore.service.DownloadService;
import com.garvetor.android.roamingcore.service.RoamingService;
import com.garvetor.community.service.CommunityAndroidService;
import com.telsavel.stubserver.ReplacementServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Roaming: the tree of roads asked from the server for a fix, then fixes matched on it. */
@RunWith(RobolectricTestRunner.class)
public class RoamingDownloadTest {

    private Application app;
    /**
     * Set by the bus; request() stops polling as soon as this or `error` is not null.
     */
    private RoamingResponse response;
    private RoamingRequestError error;
    /**
     * Null until request() runs, which the teardown relies on.
     */
    private DownloadService downloadService;

    @Before
    public void settings() throws Exception {
        // Called before every test.
        ReplacementServer.start();
        app = RuntimeEnvironment.getApplication();
        bindable(MichelinLocationService.class, Robolectric.buildService(MichelinLocationService.class).create().get().onBind(null));
        bindable(CommunityAndroidService.class, Robolectric.buildService(CommunityAndroidService.class).create().get().onBind(null));
        // Registering makes this instance's onEvent methods receive the RoamingResponse and
        // RoamingRequestError objects posted on the bus.
        BusProvider.getInstance().register(this);
    }

    @After
    public void unregister() {
        // A test that failed before request() has no download service to stop.
        if (downloadService != null) {
            downloadService.stop(app);
        }
        // Without this, later posts would still reach this finished test instance.
        BusProvider.getInstance().unregister(this);
    }

    private void bindable(Class<?> serviceClass, IBinder binder) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, serviceClass),
                new ComponentName(app, serviceClass), binder);
    }

    public void onEvent(RoamingResponse response) {
        this.response = response;
    }

    public void onEvent(RoamingRequestError error) {
        this.error = error;
    }

    /**
     * A fix moving at 14 m/s, accurate to 5 m and stamped with the current time.
     */
    private static Location fix(double latitude, double longitude, float bearing) {
        Location location = new Location("gps");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setBearing(bearing);
        location.setSpeed(14);
        location.setAccuracy(5);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /**
     * Each call makes a new DownloadService. Every 20 ms the main looper is idled so that work
     * posted to it, event delivery included, runs. After 10 000 ms it gives up without failing,
     * and the asserts that follow report the missing answer.
     */
    private void request(Location location) throws InterruptedException {
        downloadService = new DownloadService(app);
        downloadService.requestRoamingResponse(location);
        long end = System.currentTimeMillis() + 10000;
        while (response == null && error == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void treeFromTheServerGivesRoadNameSpeedLimitAndComingEvents() throws Exception {
        request(fix(48.8561, 2.3350, 90));
        assertNotNull(response);

        RoamingService service = Robolectric.buildService(RoamingService.class).create().get();
        service.onBind(new Intent(app, RoamingService.class).putExtra("com.garvetor.android.android.core.key_roaming_data", response));
        // The first fix starts the matching. The second is 0.002 degrees further east, about 0.002
        // × 73260 ≈ 147 m at this latitude, and its snapshot is the one checked.
        service.mapmatchOnLocation(fix(48.8560, 2.3360, 90));
        RoamingSnapshot snapshot = service.mapmatchOnLocation(fix(48.8560, 2.3380, 90));

        RoadNameInstruction roadName = (RoadNameInstruction) snapshot.getInformationInstructionOfType(StepType.RoadNameInstruction);
        assertEquals("Rue de Rivoli", roadName.getRoadNames().get(0));
        // The speed limit is compared with a tolerance of 0.001 because it is a floating-point
        // value.
        assertEquals(50, snapshot.getSpeedLimit(), 0.001);
        boolean accidentAhead = false;
        // ORing over all coming events means the order of the events does not matter; any event
        // with code 1 passes.
        for (TrafficEventInstruction event : snapshot.getComingTrafficEvents()) {
            accidentAhead |= event.getEventCode() == 1;
        }
        assertTrue(accidentAhead);
    }

    @Test
    public void noRoadNearbyIsAServerError() throws Exception {
        // A fix with no road nearby. The server's refusal comes back through
        // onEvent(RoamingRequestError) rather than as a response.
        request(fix(45.0, 5.0, 0));
        assertNotNull(error);
        assertEquals(109, error.getCode());
    }
}
