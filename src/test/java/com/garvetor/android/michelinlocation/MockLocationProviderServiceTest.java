/*
 * Drives the app on a simulated Device from the terms screen into the debug menu and picks a
 * bundled mock trace. It checks that the trace's fixes reach a listener bound directly to the
 * location service, and that the itinerary screen then computes a route whose departure is one of
 * those fixes.
 */
package com.garvetor.android.michelinlocation;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.Location;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;

import com.garvetor.android.guidancecore.domain.GuidanceItinerary;
import com.garvetor.android.michelinlocation.activity.MockLocationProviderActivity;
import com.garvetor.android.michelinlocation.service.MichelinLocationService;
import com.garvetor.android.michelinlocation.util.LocalBinder;
import com.telsavel.android.michelintraffic.Device;
import com.telsavel.android.michelintraffic.R;
import com.telsavel.android.michelintraffic.activity.ResumeItineraryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The mock trace chosen in Debug is replayed, every fix of it, into the location service,
 * and the itinerary that the screen Debug opens with it computes starts from one of its fixes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.Services.class)
public class MockLocationProviderServiceTest {

    @Test
    public void traceChosenInDebugReachesABoundListenerAndTheItineraryScreen() throws Exception {
        Device device = Device.start();
        device.screen().findViewById(R.id.bt_accept_cgu).performClick();
        device.idle();
        final List<Location> fixes = new ArrayList<Location>();
        Application app = RuntimeEnvironment.getApplication();
        // Binding happens before the trace is chosen, so no replayed fix is missed;
        // BIND_AUTO_CREATE creates the service if it is not already running.
        app.bindService(new Intent(app, MichelinLocationService.class), new ServiceConnection() {
            @Override
            @SuppressWarnings("unchecked")
            public void onServiceConnected(ComponentName name, IBinder binder) {
                ((LocalBinder<MichelinLocationService>) binder).getService().addLocationChangedListener((location, provider) -> fixes.add(location));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);

        device.screen().findViewById(R.id.button_debug).performClick();
        device.idle();
        // The debug entry is tapped by its displayed label, read from resources so it matches the
        // current locale.
        device.tap(device.screen().getString(R.string.app_debug_mock_location));
        assertEquals(MockLocationProviderActivity.class, device.screen().getClass());
        device.tap("sample_trace.plist");
        // This waits for at least eight fixes; the next assertion demands exactly eight, so an
        // extra or duplicate fix makes the test fail.
        device.await(() -> fixes.size() >= 8);

        assertEquals(8, fixes.size());
        // With a 1e-9 tolerance, the replayed latitudes must match the trace's values exactly.
        assertEquals(48.85660, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(48.85705, fixes.get(1).getLatitude(), 1e-9);
        assertEquals(48.85975, fixes.get(7).getLatitude(), 1e-9);
        FragmentActivity itinerary = (FragmentActivity) device.screen();
        assertEquals(ResumeItineraryActivity.class, itinerary.getClass());
        // The itinerary is computed asynchronously; null is passed as the context to the static
        // getter.
        device.await(() -> GuidanceItinerary.getActualGuidanceItinerary(null) != null);
        // The departure must be among the replayed fixes, which ties the new route to the trace.
        assertTrue(fixes.contains(GuidanceItinerary.getActualGuidanceItinerary(null).getDeparture()));
    }
}
