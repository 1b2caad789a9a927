/*
 * Checks community reporting without any screen. It binds the location and community services into
 * the app and starts a CommunityServiceProxy whose Watcher collects each Community the proxy
 * posts. It then waits for a user name, sends a simulated GPS fix and reports an accident through
 * the bus. Finally a second CommunityService, under another user id, sends its own fix and must
 * see both users and the same event. The steps depend on order: the first answer must come before
 * the report, and the report before the second user's fix. waitFor() idles the main looper while
 * the answers arrive.
 */
package com.garvetor.community;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.garvetor.android.mapmatching.community.CommunityServiceProxy;
import com.garvetor.android.mapmatching.utils.BusProvider;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.service.MichelinLocationService;
import com.garvetor.community.model.Community;
import com.garvetor.community.model.enums.EventType;
import com.garvetor.community.model.instruction.CommunityInstruction;
import com.garvetor.community.model.instruction.ReportInstruction;
import com.garvetor.community.service.CommunityAndroidService;
import com.garvetor.community.service.CommunityService;
import com.telsavel.stubserver.ReplacementServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommunityReportTest {

    /** Receives what the community proxy posts on the bus, as the map screens do. */
    public static class Watcher {
        /**
         * Filled in arrival order, so index 0 is the answer to the first fix and index 1 the
         * answer after the report.
         */
        final List<Community> communities = new ArrayList<Community>();

        public void onEvent(Community community) {
            communities.add(community);
        }
    }

    /**
     * The offset is in degrees of latitude; 0.009 degrees is 0.009 × 111320 ≈ 1 km north. Both the
     * wall-clock time and the elapsed-realtime stamp are set, from the current clocks.
     */
    private static Location lyon(double latitudeOffset) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(45.7600 + latitudeOffset);
        location.setLongitude(4.8400);
        location.setAccuracy(10);
        location.setSpeed(12);
        location.setBearing(90);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /**
     * Up to 250 rounds of 20 ms, about five seconds plus idling. Extra answers beyond `size` do
     * not fail the check.
     */
    private static void waitFor(List<?> list, int size) throws InterruptedException {
        for (int i = 0; i < 250 && list.size() < size; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("waited for " + size + " answers", list.size() >= size);
    }

    @Test
    public void reportedEventComesBackWithTheStatusAndReachesOthers() throws Exception {
        ReplacementServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Fine location permission, which the platform requires before location updates are
        // delivered.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MichelinLocationService locationService = Robolectric.buildService(MichelinLocationService.class).create().get();
        // The community service is bound the same way, so the proxy's binds succeed under
        // Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, MichelinLocationService.class), new ComponentName(app, MichelinLocationService.class), locationService.onBind(null));
        CommunityAndroidService communityService = Robolectric.buildService(CommunityAndroidService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, CommunityAndroidService.class), new ComponentName(app, CommunityAndroidService.class), communityService.onBind(null));

        Watcher watcher = new Watcher();
        CommunityServiceProxy proxy = new CommunityServiceProxy(app);
        proxy.startWithCommunityWatcher(watcher);
        // Polls for up to about five seconds until the proxy has a user name, which must then
        // start with "Driver".
        for (int i = 0; i < 250 && proxy.getCurrentUserName() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String pseudo = proxy.getCurrentUserName();
        assertTrue(pseudo != null && pseudo.startsWith("Driver"));

        // The first fix is sent at once; the answer is the community around the user.
        LocationManager locationManager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // The shadow LocationManager delivers this fix to the registered listeners, which is what
        // the first community answer waits on.
        shadowOf(locationManager).simulateLocation(lyon(0));
        waitFor(watcher.communities, 1);
        // One user counted and no events: only this user is around so far.
        assertEquals(1, watcher.communities.get(0).getCommunityStatus().getCount());
        assertEquals(0, watcher.communities.get(0).getCommunityEvents().getListCommunityInstructions().size());

        // The report is not sent to the proxy directly; it reaches the community service through
        // the bus.
        BusProvider.getInstance().post(new ReportInstruction.Builder(lyon(0)).setEventType(EventType.ACCIDENT).build());
        waitFor(watcher.communities, 2);
        List<CommunityInstruction> reported = watcher.communities.get(1).getCommunityEvents().getListCommunityInstructions();
        assertEquals(1, reported.size());
        assertEquals(EventType.ACCIDENT, reported.get(0).getEventType());
        // The reported event carries this user's name, the one read from the proxy above.
        assertEquals(pseudo, reported.get(0).getLastUpdateUserName());

        // Another driver 1 km away is counted with the first and is told of the event.
        CommunityService other = new CommunityService(app, "other-driver");
        // Blocks until activation has finished, before the observer is set and the fix is sent.
        other.activate().toBlocking().single();
        final List<Community> answers = new ArrayList<Community>();
        // Each Community answer for the other user is added to `answers` in arrival order.
        other.setCommunityObserver(new Observer<Community>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                throw new AssertionError(e);
            }

            @Override
            public void onNext(Community community) {
                answers.add(community);
            }
        });
        // The fix is handed to the service directly, without going through LocationManager.
        other.onLocationReceived(lyon(0.009), LocationProvider.Name.GPS);
        waitFor(answers, 1);
        // The count of 2 shows the two users about 1 km apart are in the same community. The
        // matching poi id shows the second user receives the event the first reported.
        assertEquals(2, answers.get(0).getCommunityStatus().getCount());
        assertEquals(reported.get(0).getPoiId(), answers.get(0).getCommunityEvents().getListCommunityInstructions().get(0).getPoiId());
        proxy.stopServiceAndWatcher();
    }
}
